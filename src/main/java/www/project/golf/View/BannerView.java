package www.project.golf.View;

import android.content.Context;

import www.project.golf.model.BannerHomeItem;

/**
 * Header of the home list: a pager with one page per home banner, showing its picture
 * (detailImageUrl) and its title. HomeFragment turns the pages with showNextPage every 3 s.
 */
public class BannerView extends BannerPagerView<BannerHomeItem> {

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected String getTitle(BannerHomeItem item) {
        return item.getTitle();
    }

    @Override
    protected String getPictureUrl(BannerHomeItem item) {
        return item.getDetailImageUrl();
    }
}
