/*
 * Requests the category list each time the view is built, copies each category's name and list URL
 * into parallel arrays, and then gives the ViewPager a new adapter linked to the TabPageIndicator.
 * Views come from ButterKnife.inject in onCreateView and must be bound before initView runs. tabs
 * and urls are static, so every instance shares them and they outlive any one fragment. A click on
 * four of the bound option ids hides the popup panel with animations.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

import www.project.golf.R;
import www.project.golf.adapter.SimpleFragmentStatePagerAdapter;
import www.project.golf.model.CategoryHome;
import www.project.golf.model.CategoryHomeItem;
import www.project.golf.ui.indicator.TabPageIndicator;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;

/**
 * Shows one WebViewFragment tab per category loaded from the server.
 */
public class InformationFragment extends BaseFragment {
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.indicator)
    TabPageIndicator mTabPageIndicator;
    @InjectView(R.id.rl_popwindow)
    RelativeLayout rl_popwindow;
    @InjectView(R.id.sv_popwindow)
    ScrollView sv_popwindow;
    @InjectView(R.id.fl_banner)
    FrameLayout fl_banner;
    @InjectView(R.id.rl_top)
    RelativeLayout rl_top;
    /**
     * tabs[i] is the title and urls[i] the page URL of the same category. Both start empty, never
     * null.
     */
    private static String[] tabs = new String[0];
    private static String[] urls = new String[0];
    private List<CategoryHomeItem> categoryHomeList;

    public static InformationFragment newInstance() {

        return new InformationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_information, container, false);
        ButterKnife.inject(this, view);
        // The request runs on every view creation, and the listeners check getActivity because the
        // reply may come after the fragment leaves.
        HttpRequest.getSubCategoryByParentId(getActivity(),listener,errorListene);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

    }
    /**
     * An empty category list leaves the previous arrays and pager untouched. A response that
     * arrives after the fragment is detached is dropped.
     */
    Response.Listener listener=new Response.Listener<CategoryHome>(){

        @Override
        public void onResponse(CategoryHome response) {
            if (getActivity() == null) return;
            // With the constant on the left, a null error code counts as a failure instead of
            // throwing.
            if ("0".equals(response.getErrorCode())) {
                if(response != null && response.getData() != null){
                    categoryHomeList=response.getData();
                    if(categoryHomeList.size()>0){
                        // Both arrays get the list's size. With three categories, indexes 0 to 2
                        // line up in both.
                        tabs=new String[categoryHomeList.size()];
                        urls=new String[categoryHomeList.size()];
                        for(int i=0;i<categoryHomeList.size();i++){
                            tabs[i]=categoryHomeList.get(i).getCategoryName();
                            urls[i]=categoryHomeList.get(i).getListUrl();
                        }
                        initView();
                    }
                }

            }else {
                Toast.makeText(getActivity(), "获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    Response.ErrorListener errorListene=new Response.ErrorListener(){

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if(getActivity()!=null){
                Toast.makeText(getActivity(), "没有数据,稍后再试", Toast.LENGTH_SHORT).show();
            }

        }
    };


    private void initView(){
        // A failure while setting up the pager is only printed, so the pager keeps its old state.
        try {

            mViewPager.setAdapter(getSimpleFragmentPagerAdapter());
            mTabPageIndicator.setViewPager(mViewPager);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The pages live in this fragment's child fragment manager, so they go and come back with its
     * view.
     */
    private SimpleFragmentStatePagerAdapter<String> getSimpleFragmentPagerAdapter() {

        if(tabs==null || urls==null){
            return null;
        }

        // Arrays.asList wraps the tabs array held at this moment, while getFragment reads the
        // static field each time it is called.
        return new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(),
                Arrays.asList(tabs)) {

            @Override
            public Fragment getFragment(int position, String item) {

                // A page is built only if its title still matches the current tabs entry at that
                // position; after the arrays are replaced with different titles this returns null.
                if (item.equals(tabs[position])){

                    LogUtil.d("资讯"+urls[position]);
                    return WebViewFragment.newInstance(urls[position], false);
                }
                return null;
            }

            @Override
            public CharSequence getTitle(int position, String item) {
                // The tab title is the category name itself.
                return item;
            }
        };
    }
    @OnClick({R.id.tv_InformationText,R.id.tv_popOptionsHot,R.id.tv_popOptionsUSA,R.id.tv_popOptionsDomestic,R.id.tv_popOptionslife})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popOptionsHot:
                hidePopwindow();
                break;
            case R.id.tv_popOptionsUSA:
                hidePopwindow();
                break;
            case R.id.tv_popOptionsDomestic:
                hidePopwindow();
                break;
            case R.id.tv_popOptionslife:
                hidePopwindow();
                break;
        }
    }

    /**
     * Both exit animations run at once, and the panel is set to GONE only when the scroll view's
     * animation ends, so it stays visible until then.
     */
    private void hidePopwindow() {
        Animation animation=AnimationUtils.loadAnimation(getActivity(),R.anim.channel_group_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_popwindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        sv_popwindow.startAnimation(animation);
        rl_popwindow.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.channel_out));
    }
}
