package www.project.golf.View;

import android.content.Context;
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
import www.project.golf.model.BannerHomeItem;

/**
 * Header of the home list: a pager with one page per home banner, showing its picture
 * (detailImageUrl) and its title. HomeFragment turns the pages with showNextPage every 3 s.
 */
public class BannerView extends FrameLayout {

    private ViewPager mViewPager;
    private List<BannerHomeItem> mItems = new ArrayList<BannerHomeItem>();

    public BannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        mViewPager = (ViewPager) findViewById(R.id.banner_pager);
    }

    /**
     * Shows these banners from the first one on.
     */
    public void setData(List<BannerHomeItem> items) {
        mItems = items;
        mViewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Turns to the next banner; after the last one comes the first again.
     */
    public void showNextPage() {
        int count = mItems.size();
        if (count > 0) {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
        }
    }

    private class BannerAdapter extends PagerAdapter {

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
            BannerHomeItem item = mItems.get(position);
            View page = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_item, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.banner_image);
            ((TextView) page.findViewById(R.id.banner_title)).setText(item.getTitle());
            // The placeholder banner has no picture: its page keeps the plain background.
            if (item.getDetailImageUrl() != null) {
                Glide.with(getContext())
                        .load(item.getDetailImageUrl())
                        .into(image);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
