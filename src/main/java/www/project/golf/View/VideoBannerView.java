package www.project.golf.View;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.model.VideoBannerItem;
import www.project.golf.ui.LiveDetailActivity;

/**
 * Header of the video home list: a pager with one page per recommended video, showing its
 * thumbnail and name. VideoHomeFragment turns the pages with showNextPage every 3 s; a tap on a
 * page opens the video in LiveDetailActivity, with the extras HomeVideoGrideAdapter gives a tile.
 */
public class VideoBannerView extends FrameLayout {

    private ViewPager mViewPager;
    private List<VideoBannerItem> mItems = new ArrayList<VideoBannerItem>();

    public VideoBannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        mViewPager = (ViewPager) findViewById(R.id.banner_pager);
    }

    /**
     * Shows these videos from the first one on.
     */
    public void setData(List<VideoBannerItem> items) {
        mItems = items;
        mViewPager.setAdapter(new VideoBannerAdapter());
    }

    /**
     * Turns to the next video; after the last one comes the first again.
     */
    public void showNextPage() {
        int count = mItems.size();
        if (count > 0) {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
        }
    }

    private class VideoBannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final VideoBannerItem item = mItems.get(position);
            View page = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_item, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.banner_image);
            ((TextView) page.findViewById(R.id.banner_title)).setText(item.getVideoName());
            // The placeholder video has no thumbnail: its page keeps the plain background.
            if (item.getThumb() != null) {
                Glide.with(getContext())
                        .load(item.getThumb())
                        .into(image);
            }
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
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
