package www.project.golf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.project.golf.R;
import www.project.golf.adapter.SimpleFragmentStatePagerAdapter;
import www.project.golf.ui.indicator.TabPageIndicator;

/**
 * Tabs of web pages: tabs[i] names the page at urls[i] (order lists, 专享 court and practice
 * lists, booking results). Each page is an H5WebViewFragment, so its links go through the H5
 * bridges. Without both arrays no tab is shown.
 */
public class ViewPagerFragment extends BaseFragment {

    /**
     * Handed to every page as its context, as VideoCatFragment does.
     */
    private static Context mContext;

    public static Fragment newInstance(Context context, String[] tabs, String[] urls) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        mContext = context;
        Bundle bundle = new Bundle();
        bundle.putStringArray("tabs", tabs);
        bundle.putStringArray("urls", urls);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pager, container, false);
        final String[] tabs = getArguments().getStringArray("tabs");
        final String[] urls = getArguments().getStringArray("urls");
        List<String> items = (tabs != null && urls != null) ? Arrays.asList(tabs) : new ArrayList<String>();

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabPageIndicator mTabPageIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // The pages are children of this fragment, so they go when it is replaced.
        mViewPager.setAdapter(new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(), items) {
            @Override
            public Fragment getFragment(int position, String item) {
                return H5WebViewFragment.newInstance(mContext, urls[position]);
            }

            @Override
            public CharSequence getTitle(int position, String item) {
                return item;
            }
        });
        mTabPageIndicator.setViewPager(mViewPager);
        return view;
    }
}
