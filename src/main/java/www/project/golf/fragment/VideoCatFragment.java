/*
 * Shows video categories as tabs of a ViewPager, each page an H5WebViewFragment that loads a list
 * URL ending in the tab's category id. The fragment arguments hold semicolon-separated,
 * URL-encoded "id|name" entries. With only secondCats, these become one flat row of tabs. With
 * thirdCats, its groups (split on ";", entries on ",") are flattened into one pager, secondCats
 * labels up to six radio buttons, and the typeIndex fields record where each group starts. Parsing
 * runs from onCreateView after view injection, and each split method ends by calling initView,
 * which installs the adapter.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.net.URLDecoder;
import java.util.Arrays;

import www.project.golf.R;
import www.project.golf.adapter.SimpleFragmentStatePagerAdapter;
import www.project.golf.ui.indicator.TabPageIndicator;

public class VideoCatFragment extends BaseFragment{
    @InjectView(R.id.rg_tab_group)
    RadioGroup rg_tab_group;
    @InjectView(R.id.rb_1)
    RadioButton rb_1;
    @InjectView(R.id.rb_2)
    RadioButton rb_2;
    @InjectView(R.id.rb_3)
    RadioButton rb_3;
    @InjectView(R.id.rb_4)
    RadioButton rb_4;
    @InjectView(R.id.rb_5)
    RadioButton rb_5;
    @InjectView(R.id.rb_6)
    RadioButton rb_6;
    @InjectView(R.id.indicator)
    TabPageIndicator mTabPageIndicator;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    private Context mContext;
    private int type=0;
    /**
     * Set to 1 by a radio tap and cleared by the next getFragment call of the grouped adapter.
     * While it is 1, that call leaves the radio checks alone, so the page position does not
     * recheck a different button.
     */
    private int pageSetByRadio=0;
    /**
     * Start page of the first group; nothing assigns it, so rb_1 always jumps to page 0.
     */
    private int typeIndex1=0;
    /**
     * typeIndex2 to typeIndex6 are running entry totals from thirdCatsSplit, so each is the first
     * page of groups two to six; groups that are absent leave theirs at 0.
     */
    private int typeIndex2=0;
    private int typeIndex3=0;
    private int typeIndex4=0;
    private int typeIndex5=0;
    private int typeIndex6=0;
    /**
     * Raw argument strings, stored when initData reads them.
     */
    private String secondCats;
    private String thirdCats;
    /**
     * True when the arguments hold thirdCats (newInstance got a non-null one); initData then
     * builds the grouped layout instead of the flat one.
     */
    private boolean  hasThirdCats=false;
    /**
     * A null thirdCats leaves its key out of the bundle, and initData tests that key to choose the
     * flat layout.
     */
    public static VideoCatFragment newInstance(Context context, String secondCats, String thirdCats){
        VideoCatFragment fragment = new VideoCatFragment();
        // The context is kept by this instance only.
        fragment.mContext = context;
        Bundle bundle = new Bundle();
        bundle.putString("secondCats",secondCats);
        if(thirdCats!=null){
            fragment.hasThirdCats=true;
            bundle.putString("thirdCats",thirdCats);
        }else {
            fragment.hasThirdCats=false;

        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videocat,container,false);
        // Injection must come before initData, since the split methods set radio button text and
        // initView reaches the pager, indicator and radio group.
        ButterKnife.inject(this,view);
        initData();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void initData() {
        // In the grouped branch secondCats only labels the radio buttons; the tabs themselves come
        // from thirdCats. The mode is read back from the arguments, which a restored fragment keeps.
        hasThirdCats = getArguments().containsKey("thirdCats");
        if(hasThirdCats){
            if(getArguments().containsKey("thirdCats")){
                secondCats = getArguments().getString("secondCats");
                fristCatsSplit(secondCats);
                thirdCats = getArguments().getString("thirdCats");
                thirdCatsSplit(thirdCats);
            }
        }else {
            if(getArguments().containsKey("secondCats")){
                secondCats = getArguments().getString("secondCats");
                secondCatsSplit(secondCats);
            }
        }
    }

    /**
     * Called at the end of each split method, once the tab arrays are filled. The radio group is
     * shown only in grouped mode, and the indicator is attached to the pager after the adapter is
     * set.
     */
    private void initView() {
        if(hasThirdCats){
            rg_tab_group.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(getSimpleFragmentPagerAdapter2());
            mTabPageIndicator.setViewPager(mViewPager);
        }else {
            rg_tab_group.setVisibility(View.GONE);
            mViewPager.setAdapter(getSimpleFragmentPagerAdapter());
            mTabPageIndicator.setViewPager(mViewPager);
        }

    }




    /**
     * Flat-mode adapter over tabs1, whose positions match ids1.
     */
    private SimpleFragmentStatePagerAdapter<String> getSimpleFragmentPagerAdapter() {
        return new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(), Arrays.asList(tabs1)) {
            @Override
            public Fragment getFragment(int position, String item) {
                // Returns null when the item is empty or no longer equals tabs1 at that position;
                // otherwise the category id at the same index is appended to the list URL.
                return TextUtils.isEmpty(item) || tabs1 == null || !item.equals(tabs1[position]) ? null : H5WebViewFragment.newInstance(mContext,"https://mobile.example:8443/golfBack/video/video!list.action?queryBean.catId="+ids1[position]);
            }

            @Override
            public CharSequence getTitle(int position,String item) {
                // Titles come straight from tabs1, not from the item passed in.
                return tabs1[position];
            }
        };
    }
    private SimpleFragmentStatePagerAdapter<String> getSimpleFragmentPagerAdapter2() {
        return new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(), Arrays.asList(tabs2)) {
            @Override
            public Fragment getFragment(int position, String item) {
                // Keeps the radio group in step with swiping: the button whose [typeIndexN,
                // typeIndexN+1) range holds the current page is checked. Example: typeIndex2=2,
                // typeIndex3=3 puts pages 0-1 on rb_1 and page 2 on rb_2. The current page, not
                // the position asked for, counts, as a neighbouring page is made ahead of time.
                int current = mViewPager.getCurrentItem();
                if(pageSetByRadio==0){
                    if(current<typeIndex2){
                        rb_1.setChecked(true);
                    }else if(typeIndex2<=current&&current<typeIndex3){
                        rb_2.setChecked(true);
                    }else if(typeIndex3<=current&&current<typeIndex4){
                        rb_3.setChecked(true);
                    }else if(typeIndex4<=current&&current<typeIndex5){
                        rb_4.setChecked(true);
                    }else if(typeIndex5<=current&&current<typeIndex6){
                        rb_5.setChecked(true);
                    }

                }
                // Cleared on every call, so one tap suppresses the radio sync for one page
                // creation only.
                pageSetByRadio=0;
                // Same null rule as the flat adapter, checked against tabs2 and ids2.
                return TextUtils.isEmpty(item) || tabs2 == null || !item.equals(tabs2[position]) ? null : H5WebViewFragment.newInstance(mContext,"https://mobile.example:8443/golfBack/video/video!list.action?queryBean.catId="+ids2[position]);
            }

            @Override
            public CharSequence getTitle(int position,String item) {
                return tabs2[position];
            }
        };
    }
    /**
     * tabs1/ids1 and tabs2/ids2 are parallel arrays: index i holds the name and id of page i in
     * the flat and grouped adapters.
     */
    private String[] tabs1;
    private String[] ids1;
    private String[] tabs2;
    private String[]ids2 ;

    /**
     * Used in grouped mode to label the radio buttons. Each entry is URL-decoded and split on "|",
     * and its second part becomes the text of rb_1 to rb_6 in order. Entries past the sixth are
     * skipped, and rb_4 to rb_6 are made visible only when an entry exists for them. A null string
     * changes nothing.
     */
    public void fristCatsSplit(String frist) {
        if(frist!=null){
            String[] params=frist.split(";");
            tabs1= new String[params.length];
            ids1=new String[params.length];
            for(int i=0;i<params.length;i++){
                // The one-argument URLDecoder.decode uses the platform default charset; an entry
                // with no "|" makes param[1] throw ArrayIndexOutOfBoundsException.
                String[] param = URLDecoder.decode(params[i].trim()).split("\\|");
                if(i<6){
                    switch (i){
                        case 0:
                            rb_1.setText(""+param[1]);
                            break;
                        case 1:
                            rb_2.setText(""+param[1]);
                            break;
                        case 2:
                            rb_3.setText(""+param[1]);
                            break;
                        case 3:
                            rb_4.setText(""+param[1]);
                            rb_4.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            rb_5.setText(""+param[1]);
                            rb_5.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            rb_6.setText(""+param[1]);
                            rb_6.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            }
        }
    }
    /**
     * Example: "12|Putting;15|Driving" gives tabs1 {"Putting", "Driving"} and ids1 {"12", "15"},
     * then builds the pager. A null or empty string leaves the pager without an adapter.
     */
    public void secondCatsSplit(String second) {
        if(!TextUtils.isEmpty(second)){
            String[] params=second.split(";");
            tabs1= new String[params.length];
            ids1=new String[params.length];
            for(int i=0;i<params.length;i++){
                String[] param = URLDecoder.decode(params[i].trim()).split("\\|");
                tabs1[i]=param[1];
                ids1[i]=param[0];
            }
            initView();
        }
    }

    /**
     * Runs two passes over the groups. The first counts entries per group and keeps a running
     * total: for "1|A,2|B;3|C", group one has two entries, so typeIndex2 = 2, and group two brings
     * the total to 3, so typeIndex3 = 3. The second pass fills tabs2 and ids2 in the same order,
     * so page numbers match those offsets.
     */
    public void thirdCatsSplit(String thirdCats) {
        if(!TextUtils.isEmpty(thirdCats)){
            String[] groups=thirdCats.split("\\;");
            int length=0;
            for(int y=0;y<groups.length;y++){
                String[] entries = URLDecoder.decode(groups[y].trim()).split("\\,");
                length=length+entries.length;
                // Only the first five groups record an offset; later groups still add to length
                // and to the pages.
                if(y==0){
                    typeIndex2=length;
                }else if(y==1){
                    typeIndex3=length;
                }else if(y==2){
                    typeIndex4=length;
                }else if(y==3){
                    typeIndex5=length;
                }else if(y==4){
                    typeIndex6=length;
                }
            }
            if(length>0){
                try {
                    tabs2= new String[length];
                    ids2=new String[length];
                    int tabIndex=0;
                    for(int i=0;i<groups.length;i++){
                        String[] entries = URLDecoder.decode(groups[i].trim()).split("\\,");
                        for(int j=0;j<entries.length;j++){
                            // Each entry is decoded again and split on "|": part 0 is the id, part
                            // 1 the tab name.
                            String[] idAndName=URLDecoder.decode(entries[j].trim()).split("\\|");
                            tabs2[tabIndex]=idAndName[1];
                            ids2[tabIndex]=idAndName[0];
                            tabIndex++;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                initView();
            }
        }
    }

    /**
     * A tap moves the pager to the first tab of that button's group and marks the move as
     * tap-driven through pageSetByRadio.
     */
    @OnClick({R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6})
    public void OnClick(View v) {
        // Example: with typeIndex3 = 3, tapping rb_3 shows page 3, the first tab of the third
        // group.
        switch (v.getId()) {
            case R.id.rb_1:
                mViewPager.setCurrentItem(typeIndex1);
                pageSetByRadio=1;
                break;
            case R.id.rb_2:
                mViewPager.setCurrentItem(typeIndex2);
                pageSetByRadio=1;
                break;
            case R.id.rb_3:
                mViewPager.setCurrentItem(typeIndex3);
                pageSetByRadio=1;
                break;
            case R.id.rb_4:
                pageSetByRadio=1;
                mViewPager.setCurrentItem(typeIndex4);
                break;
            case R.id.rb_5:
                pageSetByRadio=1;
                mViewPager.setCurrentItem(typeIndex5);
                break;
            case R.id.rb_6:
                pageSetByRadio=1;
                mViewPager.setCurrentItem(typeIndex6);
                break;

        }
    }
}
