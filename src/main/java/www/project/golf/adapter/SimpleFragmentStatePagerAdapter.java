package www.project.golf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager of fragments, one per item of a list: a subclass makes each item's fragment and title.
 */
public abstract class SimpleFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private List<T> mItems;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        mItems = items;
    }

    /**
     * The page of the item at this position.
     */
    public abstract Fragment getFragment(int position, T item);

    /**
     * The tab title of the item at this position.
     */
    public abstract CharSequence getTitle(int position, T item);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position, mItems.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position, mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
