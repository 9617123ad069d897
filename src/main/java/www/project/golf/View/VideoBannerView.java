package www.project.golf.View;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import www.project.golf.model.VideoBannerItem;
import www.project.golf.ui.LiveDetailActivity;

/**
 * Header of the video home list: a pager with one page per recommended video, showing its
 * thumbnail and name. VideoHomeFragment turns the pages with showNextPage every 3 s; a tap on a
 * page opens the video in LiveDetailActivity, with the extras HomeVideoGrideAdapter gives a tile.
 */
public class VideoBannerView extends BannerPagerView<VideoBannerItem> {

    public VideoBannerView(Context context) {
        super(context);
    }

    @Override
    protected String getTitle(VideoBannerItem item) {
        return item.getVideoName();
    }

    @Override
    protected String getPictureUrl(VideoBannerItem item) {
        return item.getThumb();
    }

    @Override
    protected View makePage(ViewGroup container, final VideoBannerItem item) {
        View page = super.makePage(container, item);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), LiveDetailActivity.class)
                        .putExtra("videoName", item.getVideoName())
                        .putExtra("url", item.getVideoUrl())
                        .putExtra("videoId", item.getId())
                        .putExtra("summary", item.getSummary())
                        .putExtra("content", item.getContent())
                        .putExtra("adPos", item.getAdPos())
                        .putExtra("adUrl", item.getAdUrl())
                        .putExtra("price", item.getPrice())
                        .putExtra("relatedVideoUrl", "https://mo.videohost.example:8443/golfBack/video/video!relation.action?videoId=" + item.getId())
                );
            }
        });
        return page;
    }
}
