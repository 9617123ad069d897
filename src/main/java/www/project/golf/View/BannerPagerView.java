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

/**
 * Header of a list: a pager with one page per item, showing its picture and its title. The list
 * screen turns the pages with showNextPage every 3 s. BannerView and VideoBannerView say which
 * picture and title an item has.
 */
public abstract class BannerPagerView<T> extends FrameLayout {

    private ViewPager mViewPager;
    private List<T> mItems = new ArrayList<T>();

    public BannerPagerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        mViewPager = (ViewPager) findViewById(R.id.banner_pager);
    }

    /**
     * Shows these items from the first one on.
     */
    public void setData(List<T> items) {
        mItems = items;
        mViewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Turns to the next item; after the last one comes the first again.
     */
    public void showNextPage() {
        int count = mItems.size();
        if (count > 0) {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
        }
    }

    protected abstract String getTitle(T item);

    protected abstract String getPictureUrl(T item);

    /**
     * The page of one item: its title, and its picture when it has one.
     */
    protected View makePage(ViewGroup container, T item) {
        View page = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.banner_image);
        ((TextView) page.findViewById(R.id.banner_title)).setText(getTitle(item));
        // A placeholder item has no picture: its page keeps the plain background.
        if (getPictureUrl(item) != null) {
            Glide.with(getContext())
                    .load(getPictureUrl(item))
                    .into(image);
        }
        return page;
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
            View page = makePage(container, mItems.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
