/*
 * Shows a three-tab pager of meetup invitation pages, with the first tab filtered by a city id
 * read from shared preferences. onCreateView loads that city id and sends a home request, and a
 * successful answer replaces the URLs used by the second and third tabs. onResume rereads the city
 * id and installs a fresh pager adapter, whose factory builds one web fragment per tab. cityId is
 * static, so all instances share it, and onDestroy empties the stored city keys so the next read
 * falls back to "0".
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;

import www.project.golf.R;
import www.project.golf.adapter.SimpleFragmentStatePagerAdapter;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.BallMeetHome;
import www.project.golf.ui.indicator.TabPageIndicator;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;

public class BallMeetFragment extends BaseFragment {
	/**
	 * Fallback city id, used whenever the stored MEET_CITYID value is null or empty.
	 */
	private static String normalCityId = "0";
	/**
	 * Overwritten in onCreateView and onResume; it keeps "0" only while the preference is unset or
	 * empty.
	 */
	private static String cityId = normalCityId;
	/**
	 * Tab titles also serve as the pager items; getFragment matches an item to its index by
	 * comparing it with this array.
	 */
	private static String[] tabs = new String[] { "全部活动", "我参与的", "我发起的" };
	/**
	 * Built with each fragment, so the last two URLs carry the user id of the account active then;
	 * the first captures cityId as it stands, and getFragment builds the first tab's URL anew instead.
	 */
	private String[] urls = new String[] { "https://mo.service-host.example:8443/golfBack/invitation/invitation!getAllInvitationByRegion.action?pageIndex=0&pageSize=10&regionId=" +cityId,
			"https://mo.service-host.example:8443/golfBack/invitation/invitation!getAllInvitationWithUser.action?userId=" + GolfApplication.getsInstance().getActiveAccount().getUserId() + "&pageIndex=0&pageSize=10",
			"https://mo.service-host.example:8443/golfBack/invitation/invitation!getAllInvitationByUser.action?userId=" + GolfApplication.getsInstance().getActiveAccount().getUserId() + "&pageIndex=0&pageSize=10" };
	
    public static BallMeetFragment newInstance() {
        return new BallMeetFragment();
    }

    @InjectView(R.id.indicator)
    TabPageIndicator mTabPageIndicator;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
	
	private SharedPreferencesHelper sph;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ballmeet, container, false);
        ButterKnife.inject(this,view);
        
        sph = SharedPreferencesHelper.getInstance(getActivity());
        // A stored value of null or "" is treated the same, so an unset preference and one emptied
        // by onDestroy both give "0".
        cityId = sph.getValue("MEET_CITYID");
		if(cityId == null || "".equals(cityId)){
			cityId = normalCityId;
		}
		
		String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
        // The answer arrives asynchronously, so only tab fragments created after it has replaced
        // urls[1] and urls[2] read the new URLs.
        HttpRequest.getBallMeetHome(getActivity(), userId, cityId, ballMeetHomeListener, errorListener);
                
        return view;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Reread on each resume, so a value written to MEET_CITYID while this fragment was paused
		// takes effect on return.
		cityId = sph.getValue("MEET_CITYID");
		if(cityId == null || "".equals(cityId)){
			cityId = normalCityId;
		}
		// A new adapter replaces the tab fragments, so the first tab's URL is rebuilt with the
		// current cityId.
		initView();
	}

    private void initView() {
        mViewPager.setAdapter(getSimpleFragmentPagerAdapter());
        mTabPageIndicator.setViewPager(mViewPager);
    }

    private SimpleFragmentStatePagerAdapter<String> getSimpleFragmentPagerAdapter() {
        return new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(), Arrays.asList(tabs)) {
            @Override
            public Fragment getFragment(int position, String item) {
                // Returns null when the item does not equal the title at its position. Tab 0
                // builds its URL from cityId at this moment, while tabs 1 and 2 take whatever urls
                // holds now.
                if (!TextUtils.isEmpty(item) && tabs != null && item.equals(tabs[position])) {
                    return position == 0 ? H5WebViewFragment.newInstance(getActivity(), "https://mo.service-host.example:8443/golfBack/invitation/invitation!getAllInvitationByRegion.action?pageIndex=0&pageSize=10&regionId=" + cityId) : WebViewFragment.newInstance(urls[position], false);
                }
                return null;
            }

            @Override
            public CharSequence getTitle(int position, String item) {
                return item;
            }
        };
    }
    
    
	Response.Listener<BallMeetHome> ballMeetHomeListener = new Response.Listener<BallMeetHome>() {
		@Override
		public void onResponse(BallMeetHome response) {
			// Skips the result once the fragment has left its activity, since the toast needs a
			// context.
			if (getActivity() == null) return;
			// Success needs error code "0" and non-null data; any other answer only shows a retry
			// toast.
			if ("0".equals(response.getErrorCode()) && (response.getData() != null)) {
				// These writes go to this fragment's own array; a later instance starts from its
				// own URLs.
				urls[1] = response.getData().getParticipation().getUrl();
				urls[2] = response.getData().getLaunched().getUrl();
			} else {
				Toast.makeText(getActivity(), "加载失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Network failures are ignored, so the second and third tabs keep the URLs built with the
	 * fragment.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting "" rather than a city makes the next onCreateView or onResume fall back to
		// normalCityId.
		sph.setValue("MEET_CITYID", "");
		sph.setValue("MEET_CITY", "");
	}
    
    
}
