/*
 * Shows a team list page inside a pull-to-refresh WebView and lets the user reload it with one
 * extra query parameter chosen from native controls: a recommended tab, time and member-count sort
 * popups, an industry popup filled from the circle-list request, and a province picker filled from
 * the club-city request. onCreateView starts the circle and city requests, then initView builds
 * the province popup content and makes the first WebView load of addressUrl. onResume separately
 * asks the server whether the user already has a team and sets the create button's label and
 * target from the answer. Every reload is addressUrl plus exactly one parameter, so a new sort or
 * filter replaces the previous one rather than adding to it. Popups are rebuilt each time they
 * open, so every check on them tests both null and isShowing.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.ClubCityItem;
import www.project.golf.model.ClubCitys;
import www.project.golf.model.NormalData;
import www.project.golf.model.TeamCircleList;
import www.project.golf.model.TeamCircleListItem;
import www.project.golf.ui.FiveWebViewActivity;
import www.project.golf.ui.MyTeamActivity;
import www.project.golf.ui.TeamSearchActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;

/**
 * 球队中心
 */
public class TeamFragment extends BaseFragment implements OnClickListener {
	/**圈子列表接口返回的数据*/
    private List<TeamCircleListItem> teamCircleListItems;

    @InjectView(R.id.action_bar_back)
    LinearLayout action_bar_back;// 返回按钮
    @InjectView(R.id.custom_title)
    TextView custom_title;// 标题
    @InjectView(R.id.tv_creat)
    TextView tv_creat;// 创建球队
    @InjectView(R.id.tv_city)
    TextView tv_city;// 当前城市
    @InjectView(R.id.rb_team_hot_tab)
    RadioButton rb_team_hot_tab;// 默认
    @InjectView(R.id.rb_team_time_tab)
    RadioButton rb_team_time_tab;// 时间排序
    @InjectView(R.id.rb_team_num_tab)
    RadioButton rb_team_num_tab;// 人数排序
    @InjectView(R.id.rb_team_industry_tab)
    RadioButton rb_team_industry_tab;// 产业
    /**
     * Wrapper around the WebView that shows the list; initView puts it in the refreshing state and
     * takes the inner WebView from it.
     */
    @InjectView(R.id.wv_webview)
    PullToRefreshWebView mPullRefreshWebView;
    /**
     * Inner WebView taken from mPullRefreshWebView; every list load, whether initial, sorted,
     * filtered or by province, goes through this one instance.
     */
    private WebView mWebView;
    /**
     * Root view inflated in onCreateView, kept so that showLoad and hideConection can be called on
     * it from click handlers and the WebViewClient long after creation.
     */
    private View views;
    private PopupWindow mCityListPopup;// 城市列表
    private PopupWindow mTimePopup;// 时间排序
    private PopupWindow mNumPopup;// 数量排序
    private PopupWindow mIndustryPopup;// 产业选择
    /**
     * Passed unchanged to showConnectionFail when the WebView reports a load error.
     */
    private static final int load_media = 1;
    /**
     * Holds the server's answer to the team query made in onResume: only the exact string "1" is
     * ever stored besides the default "0", and the tv_creat click branches on that value.
     */
    private String isCreate = "0";

    /**
     * Built once, when the fragment object is created, so the user id it carries is the one active
     * at that moment, or "0" when no account is active; later account changes do not alter it.
     * Every reload appends exactly one extra parameter to this string, and onReceivedError
     * compares failing URLs against it.
     */
    private String addressUrl = "https://mo.golf.example:8443/golfBack/team/golf-team!listTeam.action?queryBean.isClub=0&queryBean.userId=" + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");

    /**
     * Factory used instead of the constructor; it passes no arguments, so the fragment needs no
     * Bundle.
     */
    public static TeamFragment newInstance() {
        return new TeamFragment();
    }

    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment.
     */
    public TeamFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: ButterKnife must inject the views before initView uses them. The two
     * requests are started before initView, but Volley delivers responses on the main thread, so
     * neither listener can run before this method returns and the popup TextViews are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        views = inflater.inflate(R.layout.fragment_team, container, false);
        ButterKnife.inject(this, views);
        // Shows the loading state on the new root; onPageFinished later clears it with
        // hideConection.
        showLoad(views);
        // The circle list feeds the industry popup; if this request fails, teamCircleListItems
        // stays null and that popup opens empty.
        HttpRequest.getCircleList(getActivity(), getCircleListListener, getCircleListError);
        // The city list fills the province popup and sets isClickCity; until it succeeds, taps on
        // tv_city do nothing.
        HttpRequest.getClubCitys(getActivity(), clubCitysListener, errorListener);
        initView();
        return views;
    }

    /**
     * Runs on every resume, not just the first, so the create button label is queried again after
     * the user comes back, for example from the create page opened in OnClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The user id falls back to "0" when there is no active account, just as in addressUrl.
        String isCreateUrl = "https://mo.golf.example:8443/golfBack/team/golf-team!teamIndex.action?queryBean.userId=" + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");
        HttpRequest.httpRequest(getActivity(), isCreateUrl, isCreateListener, isCreateError);
    }

    /**
     * Sets up the province popup content and the WebView. clubcityView is inflated here once and
     * reused by every PopupWindow that initCityListPopupWindow creates. The eight hot-province
     * TextViews and both adapters must exist before clubCitysListener runs, since it writes into
     * them without a null check.
     */
    private void initView() {
        custom_title.setText("球队中心");
        // Inflated with a null parent because it becomes the content of a PopupWindow, not part of
        // this fragment's layout.
        clubcityView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_clubcitylist, null, false);
        tv_hotcity1 = (TextView) clubcityView.findViewById(R.id.tv_hotcity1);
        tv_hotcity2 = (TextView) clubcityView.findViewById(R.id.tv_hotcity2);
        tv_hotcity3 = (TextView) clubcityView.findViewById(R.id.tv_hotcity3);
        tv_hotcity4 = (TextView) clubcityView.findViewById(R.id.tv_hotcity4);
        tv_hotcity5 = (TextView) clubcityView.findViewById(R.id.tv_hotcity5);
        tv_hotcity6 = (TextView) clubcityView.findViewById(R.id.tv_hotcity6);
        tv_hotcity7 = (TextView) clubcityView.findViewById(R.id.tv_hotcity7);
        tv_hotcity8 = (TextView) clubcityView.findViewById(R.id.tv_hotcity8);
        ListView lv_left = (ListView) clubcityView.findViewById(R.id.lv_left);
        ListView lv_right = (ListView) clubcityView.findViewById(R.id.lv_right);
        // Two adapters of the same type give the province list two columns; clubCitysListener
        // later hands the first half of the groups to leftAdapter and the rest to rightAdapter.
        leftAdapter = new ClubCitysListAdapter(getActivity());
        rightAdapter = new ClubCitysListAdapter(getActivity());
        lv_left.setAdapter(leftAdapter);
        lv_right.setAdapter(rightAdapter);
        mPullRefreshWebView.setRefreshing();
        mWebView = mPullRefreshWebView.getRefreshableView();
        // The list page needs JavaScript, so it is turned on before the first loadUrl.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client decides what happens when the page is tapped, hides the loading view when a
        // page finishes, and swaps in a local error page when the base list fails.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url);
                if (url != null) {
                    // A URL containing "type=joinTeam" opens FiveWebViewActivity with the current
                    // user id appended as another query parameter, and falls back to "0" without
                    // an account. Any other URL is URL-decoded and passed to
                    // ActivityJumper.HtmlJumpByType, which chooses the screen.
                    if (url.indexOf("type=joinTeam") > -1) {
                        getActivity().startActivity(new Intent(getActivity(), FiveWebViewActivity.class).putExtra("title", "申请加入球队").putExtra("url", url + "&queryBean.userId=" + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0")));
                    } else {
                        ActivityJumper.HtmlJumpByType(getActivity(), URLDecoder.decode(url), null);
                    }
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with the showLoad calls made before each reload, so the loading view is
                // hidden once any page, including the local error page, finishes.
                hideConection(views);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failure view is shown for any error, before the URL check below.
                showConnectionFail(getView(), R.string.load_fail, load_media);
                // Only an exact match with the base URL gets the local 404 page and toast. A
                // failed sorted or filtered load, such as addressUrl + "&queryBean.timeSort=1",
                // does not equal addressUrl and falls through to the default handling.
                if (addressUrl.equals(failingUrl)) {
                    mWebView.loadUrl("file:///android_asset/404.html");
                    Toast.makeText(view.getContext(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            }
        });

        // First load of the unfiltered list; the sort, industry and province choices later reload
        // with one extra parameter each.
        mWebView.loadUrl(addressUrl);
    }
    /**
     * Stores the circle list only when the response is non-null and the error code is "0";
     * otherwise the previous value, null at first, is kept. initIndustryPopupWindow reads this
     * field each time it builds the popup, so a late response still shows up on the next opening.
     */
    Response.Listener<TeamCircleList> getCircleListListener = new Response.Listener<TeamCircleList>() {
        @Override
        public void onResponse(TeamCircleList response) {
            if (response != null && "0".equals(response.getErrorCode())) {
                teamCircleListItems = response.getData();
            }
        }
    };

    /**
     * Empty on purpose or not, the effect is that a failed request leaves teamCircleListItems
     * unchanged and shows the user nothing.
     */
    Response.ErrorListener getCircleListError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * 时间排序弹出框
     */
    public void initTimePopupWindow() {
        // A new content view and PopupWindow are built on every opening; earlier instances are
        // only dismissed, never reused.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_clubtime, null, false);
        mTimePopup = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mTimePopup.setAnimationStyle(R.style.AnimationPreview);
        mTimePopup.setFocusable(true);
        mTimePopup.setOutsideTouchable(true);
        // Receives touches on the popup's content area that no row consumes. It resets the tab
        // drawable to ic_club_tab1, dismisses, and nulls mTimePopup. Returning false leaves the
        // event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTimePopup != null && mTimePopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_time_tab.setCompoundDrawables(null, null, nav_up, null);
                    mTimePopup.dismiss();
                    mTimePopup = null;
                }
                return false;
            }
        });
        // Both sort rows use the fragment itself as the click listener, so their taps arrive in
        // onClick below and not in the ButterKnife OnClick.
        RelativeLayout rl_earlyToLate = (RelativeLayout) customView.findViewById(R.id.rl_earlyToLate);
        rl_earlyToLate.setOnClickListener(this);
        RelativeLayout rl_lateToEarly = (RelativeLayout) customView.findViewById(R.id.rl_lateToEarly);
        rl_lateToEarly.setOnClickListener(this);
    }

    /**
     * 数量排序弹出框
     */
    public void initNumPopupWindow() {
        // Same construction as the time popup: a fresh content view and PopupWindow on every
        // opening.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_teamnum, null, false);
        mNumPopup = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mNumPopup.setAnimationStyle(R.style.AnimationPreview);
        mNumPopup.setFocusable(true);
        mNumPopup.setOutsideTouchable(true);
        // Touches on the content area not taken by a row reset the member-count tab icon to
        // ic_club_tab1, dismiss the popup and null the field, so the next tap on the tab builds a
        // new one.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mNumPopup != null && mNumPopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_num_tab.setCompoundDrawables(null, null, nav_up, null);
                    mNumPopup.dismiss();
                    mNumPopup = null;
                }
                return false;
            }
        });
        // Both rows are routed to this fragment's onClick, where they reload with
        // queryBean.sortMember set to 0 or 1.
        RelativeLayout rl_LessToMore = (RelativeLayout) customView.findViewById(R.id.rl_LessToMore);
        rl_LessToMore.setOnClickListener(this);
        RelativeLayout rl_MoreToLess = (RelativeLayout) customView.findViewById(R.id.rl_MoreToLess);
        rl_MoreToLess.setOnClickListener(this);
    }

    /**
     * 产业选择弹出框
     */
    public void initIndustryPopupWindow() {
        // Rebuilt on each opening so the adapter below gets the current teamCircleListItems, not
        // the list as it was at the first opening.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_industry, null, false);
        mIndustryPopup = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mIndustryPopup.setAnimationStyle(R.style.AnimationPreview);
        mIndustryPopup.setFocusable(true);
        mIndustryPopup.setOutsideTouchable(true);
        // Unlike the sort popups, this dismissal leaves the tab's drawable unchanged, since the
        // industry tab never swaps its icon.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
                    mIndustryPopup.dismiss();
                    mIndustryPopup = null;
                }
                return false;
            }
        });
        ListView lv_industry = (ListView) customView.findViewById(R.id.lv_industry);
        // Receives the field's current reference; a null list gives getCount 0 and an empty popup.
        IdentityPopupAdapter identityPopupAdapter = new IdentityPopupAdapter(getActivity(), teamCircleListItems);
        lv_industry.setAdapter(identityPopupAdapter);
    }

    /**
     * Wraps the shared clubcityView in a new full-width PopupWindow each time OnClick opens the
     * province picker. Touches on the content view that no child consumes dismiss the popup and
     * null the field.
     */
    public void initCityListPopupWindow() {
        mCityListPopup = new PopupWindow(clubcityView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mCityListPopup.setAnimationStyle(R.style.AnimationPreview);
        mCityListPopup.setFocusable(true);
        mCityListPopup.setOutsideTouchable(true);
        clubcityView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCityListPopup != null && mCityListPopup.isShowing()) {
                    mCityListPopup.dismiss();
                    mCityListPopup = null;
                }
                return false;
            }
        });
    }

    /**
     * ButterKnife routes taps on these eight ids here, which are views in the fragment layout.
     * Taps on rows inside the sort popups come through onClick instead, because those views are
     * inflated later and registered by hand.
     */
    @OnClick({R.id.iv_search, R.id.action_bar_back, R.id.tv_city, R.id.tv_creat, R.id.rb_team_hot_tab, R.id.rb_team_time_tab, R.id.rb_team_num_tab, R.id.rb_team_industry_tab})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                getActivity().startActivity(new Intent(getActivity(), TeamSearchActivity.class));
                break;
            // The back button finishes the whole host activity, not just this fragment.
            case R.id.action_bar_back:
                getActivity().finish();
                break;
            case R.id.tv_city:
                // isClickCity is only set true after a successful city response with at least one
                // group in the left column. Before that, or after a failed response, tapping the
                // city label does nothing.
                if (isClickCity) {
                    // A second tap on the label while the picker is open closes it; otherwise a
                    // new PopupWindow is made around clubcityView and shown 5 pixels below the
                    // label.
                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                        mCityListPopup.dismiss();
                    } else {
                        initCityListPopupWindow();
                        mCityListPopup.showAsDropDown(v, 0, 5);
                    }
                }
                break;
            case R.id.tv_creat:
                // "1" comes only from isCreateListener and opens MyTeamActivity. Every other
                // value, including the default "0", opens the create page, passing the URL as the
                // Intent's data Uri rather than as a "url" extra.
                if ("1".equals(isCreate)) {
                    getActivity().startActivity(new Intent(getActivity(), MyTeamActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), UploadPhotoWebViewActivity.class).setData(Uri.parse("https://mo.golf.example:8443/golfBack/team/golf-team!preAdd.action?queryBean.userId=" + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0"))).putExtra("title", "创建球队"));
                }
                break;
            // The recommended tab reloads with queryBean.isRecommend=1, dropping any sort or
            // filter chosen before.
            case R.id.rb_team_hot_tab:
                showLoad(views);
                mWebView.loadUrl(addressUrl + "&queryBean.isRecommend=1");
                break;
            // Opening swaps the tab's right-side drawable to ic_club_tab2 and closing restores
            // ic_club_tab1; setBounds is required because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws nothing without bounds.
            case R.id.rb_team_time_tab:
                if (null != mTimePopup && mTimePopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_time_tab.setCompoundDrawables(null, null, nav_up, null);
                    // Dismissed here without nulling the field; the next tap sees isShowing false
                    // and builds a new popup anyway.
                    mTimePopup.dismiss();
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab2);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_time_tab.setCompoundDrawables(null, null, nav_up, null);
                    initTimePopupWindow();
                    mTimePopup.showAsDropDown(v, 0, 5);
                }
                break;
            // Same open and close toggle as the time tab, with the member-count popup and its own
            // drawable.
            case R.id.rb_team_num_tab:
                if (null != mNumPopup && mNumPopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_num_tab.setCompoundDrawables(null, null, nav_up, null);
                    mNumPopup.dismiss();
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab2);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_num_tab.setCompoundDrawables(null, null, nav_up, null);
                    initNumPopupWindow();
                    mNumPopup.showAsDropDown(v, 0, 5);
                }
                break;
            // The industry tab has no drawable to swap; it only toggles the popup, which is
            // anchored to rb_team_industry_tab, the same view as v here.
            case R.id.rb_team_industry_tab:
                if (null != mIndustryPopup && mIndustryPopup.isShowing()) {
                    mIndustryPopup.dismiss();
                } else {
                    initIndustryPopupWindow();
                    mIndustryPopup.showAsDropDown(rb_team_industry_tab, 0, 5);
                }
                break;
        }
    }

    /**
     * Handles the four sort rows inside the time and member-count popups, which register this
     * fragment as their listener. Each row shows the loading view, reloads with its one parameter,
     * then, if the popup is still showing, restores the closed drawable, writes the chosen order
     * onto the tab and dismisses and nulls the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_earlyToLate:
                showLoad(views);
                // timeSort=1 goes with the tab text meaning early to late; rl_lateToEarly below
                // sends timeSort=2.
                mWebView.loadUrl(addressUrl + "&queryBean.timeSort=1");
                if (null != mTimePopup && mTimePopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_time_tab.setCompoundDrawables(null, null, nav_up, null);
                    rb_team_time_tab.setText("从早到晚");
                    mTimePopup.dismiss();
                    mTimePopup = null;
                }
                break;
            case R.id.rl_lateToEarly:
                showLoad(views);
                mWebView.loadUrl(addressUrl + "&queryBean.timeSort=2");
                if (null != mTimePopup && mTimePopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_time_tab.setCompoundDrawables(null, null, nav_up, null);
                    rb_team_time_tab.setText("从晚到早");
                    mTimePopup.dismiss();
                    mTimePopup = null;
                }
                break;
            case R.id.rl_LessToMore:
                showLoad(views);
                // sortMember=0 goes with the text meaning fewer to more, and rl_MoreToLess sends
                // sortMember=1.
                mWebView.loadUrl(addressUrl + "&queryBean.sortMember=0");
                if (null != mNumPopup && mNumPopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_num_tab.setCompoundDrawables(null, null, nav_up, null);
                    rb_team_num_tab.setText("从少到多");
                    mNumPopup.dismiss();
                    mNumPopup = null;
                }
                break;
            case R.id.rl_MoreToLess:
                showLoad(views);
                mWebView.loadUrl(addressUrl + "&queryBean.sortMember=1");
                if (null != mNumPopup && mNumPopup.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_club_tab1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    rb_team_num_tab.setCompoundDrawables(null, null, nav_up, null);
                    rb_team_num_tab.setText("从多到少");
                    mNumPopup.dismiss();
                    mNumPopup = null;
                }
                break;
        }
    }

    /**
     * 产业选择
     */
    public class IdentityPopupAdapter extends BaseAdapter {

        /**
         * Fills the industry popup from the circle list; a tap on a row sets the tab's text to
         * that circle's name and reloads with queryBean.circleId. getItem and getItemId return
         * fixed values, so rows read their data from list by the captured position instead.
         */
        private LayoutInflater inflater;
        private Context context;
        private List<TeamCircleListItem> list;

        public IdentityPopupAdapter(Context context, List<TeamCircleListItem> circleItems) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Holds the caller's reference; TeamFragment passes teamCircleListItems as it was when
            // the popup was built.
            this.list = circleItems;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is only called when the list has items.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_industry_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_industry_name = (TextView) convertView.findViewById(R.id.tv_industry_name);
                holder.line = convertView.findViewById(R.id.v_line);
                holder.rl_industry = (RelativeLayout) convertView.findViewById(R.id.rl_industry);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches hide the separator, so no row shows it, the first included.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, capturing this call's position, so a
            // recycled row always opens the circle it now shows.
            if (list.size() > 0) {
                holder.tv_industry_name.setText(list.get(position).getCircleName());
                holder.rl_industry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rb_team_industry_tab.setText(list.get(position).getCircleName());
                        showLoad(views);
                        // Like the other filters, this replaces any earlier sort or province
                        // choice, since only one parameter is appended to addressUrl.
                        mWebView.loadUrl(addressUrl + "&queryBean.circleId=" + list.get(position).getId());
                        if (null != mIndustryPopup && mIndustryPopup.isShowing()) {
                            // The field is not nulled here; the next tap on the tab sees isShowing
                            // false and builds a new popup.
                            mIndustryPopup.dismiss();
                        }
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_industry_name;
            public View line;
            public RelativeLayout rl_industry;
        }
    }

    /**
     * Raw province groups from the response; each map holds keyed lists of ClubCityItem.
     */
    private List<Map<String, List<ClubCityItem>>> cityList;// 全部城市列表
    /**
     * cityList without groups whose lists are empty; this is what is split between the two
     * columns.
     */
    private List<Map<String, List<ClubCityItem>>> cityListResult;// 处理后的全部城市列表
    /**
     * First half of cityListResult; whether it is empty decides whether the city picker becomes
     * usable.
     */
    private List<Map<String, List<ClubCityItem>>> leftCityList;// 左侧城市列表
    private List<Map<String, List<ClubCityItem>>> rightCityList;// 右侧城市列表
    private View clubcityView;
    private TextView tv_hotcity1;
    private TextView tv_hotcity2;
    private TextView tv_hotcity3;
    private TextView tv_hotcity4;
    private TextView tv_hotcity5;
    private TextView tv_hotcity6;
    private TextView tv_hotcity7;
    private TextView tv_hotcity8;
    private ClubCitysListAdapter leftAdapter;// 左侧适配器
    private ClubCitysListAdapter rightAdapter;// 右侧适配器
    /**
     * Gate for the tv_city tap, set only by clubCitysListener: true after a good response with a
     * non-empty left column, false after a response it rejects.
     */
    private boolean isClickCity = false;
    /**
     * Scratch field that ClubCitysListAdapter.getView overwrites for each city it binds; click
     * handlers copy what they need into final locals first.
     */
    private ClubCityItem item;

    /**
     * 城市列表数据
     */
    Response.Listener<ClubCitys> clubCitysListener = new Response.Listener<ClubCitys>() {
        @Override
        public void onResponse(ClubCitys response) {
            // Returns early once the fragment is detached, because the Toast and the views below
            // need the activity.
            if (getActivity() == null) return;
            // The response is accepted only when it is non-null and its error code is "0";
            // anything else goes to the else branch, which disables the picker.
            if (response != null && response.getErrorCode().equals("0")) {
                List<ClubCityItem> hotList = response.getData().getHotProvinceList();
                // Only the first eight hot provinces map to a TextView, one per index 0 to 7;
                // indices from 8 up match no case and are ignored. With fewer than eight, the
                // remaining TextViews keep whatever text and listener they had.
                for (int i = 0; i < hotList.size(); i++) {
                    switch (i) {
                        case 0:

                            // Id and name are copied into finals here because the click listener
                            // runs later and must not read the list or the loop index then.
                            final String hotCityId = hotList.get(i).getRegionId();
                            final String hotCityName = hotList.get(i).getRegionName();
                            tv_hotcity1.setText(hotList.get(i).getRegionName());
                            tv_hotcity1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A hot-province tap reloads with queryBean.provinceId and
                                    // writes the plain name onto tv_city, without the " >" suffix
                                    // the full list adds.
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId);
                                    tv_city.setText(hotCityName);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 1:
                            final String hotCityId2 = hotList.get(i).getRegionId();
                            final String hotCityName2 = hotList.get(i).getRegionName();
                            tv_hotcity2.setText(hotList.get(i).getRegionName());
                            tv_hotcity2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId2);
                                    tv_city.setText(hotCityName2);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 2:
                            final String hotCityId3 = hotList.get(i).getRegionId();
                            final String hotCityName3 = hotList.get(i).getRegionName();
                            tv_hotcity3.setText(hotList.get(i).getRegionName());
                            tv_hotcity3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId3);
                                    tv_city.setText(hotCityName3);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 3:
                            final String hotCityId4 = hotList.get(i).getRegionId();
                            final String hotCityName4 = hotList.get(i).getRegionName();
                            tv_hotcity4.setText(hotList.get(i).getRegionName());
                            tv_hotcity4.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId4);
                                    tv_city.setText(hotCityName4);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 4:
                            final String hotCityId5 = hotList.get(i).getRegionId();
                            final String hotCityName5 = hotList.get(i).getRegionName();
                            tv_hotcity5.setText(hotList.get(i).getRegionName());
                            tv_hotcity5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId5);
                                    tv_city.setText(hotCityName5);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 5:
                            final String hotCityId6 = hotList.get(i).getRegionId();
                            final String hotCityName6 = hotList.get(i).getRegionName();
                            tv_hotcity6.setText(hotList.get(i).getRegionName());
                            tv_hotcity6.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId6);
                                    tv_city.setText(hotCityName6);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 6:
                            final String hotCityId7 = hotList.get(i).getRegionId();
                            final String hotCityName7 = hotList.get(i).getRegionName();
                            tv_hotcity7.setText(hotList.get(i).getRegionName());
                            tv_hotcity7.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId7);
                                    tv_city.setText(hotCityName7);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                        case 7:
                            final String hotCityId8 = hotList.get(i).getRegionId();
                            final String hotCityName8 = hotList.get(i).getRegionName();
                            tv_hotcity8.setText(hotList.get(i).getRegionName());
                            tv_hotcity8.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + hotCityId8);
                                    tv_city.setText(hotCityName8);
                                    if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                        mCityListPopup.dismiss();
                                    }
                                }
                            });
                            break;
                    }
                }
                // The lists are rebuilt on every response, so a repeat response replaces the
                // columns rather than adding to them.
                cityList = response.getData().getAllProvinceList();
                cityListResult = new ArrayList<Map<String, List<ClubCityItem>>>();
                leftCityList = new ArrayList<Map<String, List<ClubCityItem>>>();
                rightCityList = new ArrayList<Map<String, List<ClubCityItem>>>();
                // A map goes into cityListResult once for each non-empty list it holds; a map with
                // one key, as the column layout expects, is kept once when its list has items and
                // dropped when it is empty.
                for (int i = 0; i < cityList.size(); i++) {
                    Map<String, List<ClubCityItem>> mClubCitysMap = cityList.get(i);
                    Set<String> keys = mClubCitysMap.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<ClubCityItem> arrayList = mClubCitysMap.get(key);
                        if (arrayList.size() > 0) {
                            cityListResult.add(mClubCitysMap);
                        }
                    }
                }

                // Integer division puts the smaller half on the left. With 5 groups, 5 / 2 = 2, so
                // indices 0 and 1 go left and 2, 3 and 4 go right; with 1 group, 1 / 2 = 0 and the
                // only group goes right.
                for (int i = 0; i < cityListResult.size(); i++) {
                    if (i < cityListResult.size() / 2) {
                        leftCityList.add(cityListResult.get(i));
                    } else {
                        rightCityList.add(cityListResult.get(i));
                    }
                }

                // Both adapters are refreshed only when the left column has something. With a
                // single group, or none, left is empty, the adapters are left as they were and
                // isClickCity is not changed, so the picker cannot be opened.
                if (null != leftCityList && leftCityList.size() > 0) {
                    isClickCity = true;
                    leftAdapter.refreshData(leftCityList);
                    rightAdapter.refreshData(rightCityList);
                }
            } else {
                // A rejected response turns the picker off and shows a toast; a network error
                // instead goes to errorListener, which does nothing and leaves isClickCity as it
                // was.
                isClickCity = false;
                Toast.makeText(getActivity(), "城市列表加载失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A network failure leaves isClickCity and the popup views untouched and shows no message.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Adapter for one column of the province picker. Each row is one group map: its first city's
     * letter in tv_letter and up to eight city names, in two rows of four. Tapping a name writes
     * it to tv_city, reloads the WebView with that province id and closes the picker.
     */
    public class ClubCitysListAdapter extends BaseAdapter {
        private List<Map<String, List<ClubCityItem>>> clubCitysList = null;
        private Context mContext;

        public ClubCitysListAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Swaps in the new list by reference and calls notifyDataSetInvalidated, so the ListView
         * drops its current rows and asks for them again.
         */
        public void refreshData(List<Map<String, List<ClubCityItem>>> clubcityList) {
            this.clubCitysList = null;
            this.clubCitysList = clubcityList;
            this.notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            // Null and empty lists both report zero rows, so getView never runs without data.
            return clubCitysList != null && clubCitysList.size() > 0 ? clubCitysList.size() : 0;
        }

        @Override
        public Map<String, List<ClubCityItem>> getItem(int position) {
            // A null list gives null; an index out of range is not checked.
            return clubCitysList != null ? clubCitysList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one group to a row. The second row of four slots is visible only when the group's
         * list has more than 4 cities. For example, 6 cities fill slots 1 to 6 and show the second
         * row, leaving 7 and 8 blank from the reset below, while 3 cities fill slots 1 to 3 and
         * hide it. Cities at index 8 or higher match no case and are not shown.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.clubcitylist_item2, parent, false);
                viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
                viewHolder.tv_city1 = (TextView) view.findViewById(R.id.tv_city1);
                viewHolder.tv_city2 = (TextView) view.findViewById(R.id.tv_city2);
                viewHolder.tv_city3 = (TextView) view.findViewById(R.id.tv_city3);
                viewHolder.tv_city4 = (TextView) view.findViewById(R.id.tv_city4);
                viewHolder.tv_city5 = (TextView) view.findViewById(R.id.tv_city5);
                viewHolder.tv_city6 = (TextView) view.findViewById(R.id.tv_city6);
                viewHolder.tv_city7 = (TextView) view.findViewById(R.id.tv_city7);
                viewHolder.tv_city8 = (TextView) view.findViewById(R.id.tv_city8);
                viewHolder.ll_clubCityTR2 = (LinearLayout) view.findViewById(R.id.ll_clubCityTR2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A reused row is cleared first, so the slots this group leaves empty keep no name or
            // tap of the group the row showed before.
            for (TextView slot : new TextView[]{viewHolder.tv_city1, viewHolder.tv_city2, viewHolder.tv_city3,
                    viewHolder.tv_city4, viewHolder.tv_city5, viewHolder.tv_city6, viewHolder.tv_city7, viewHolder.tv_city8}) {
                slot.setText("");
                slot.setOnClickListener(null);
            }
            // Each map is read by walking its keys; all the lists in the map are bound into the
            // same slots, and a later key's cities overwrite an earlier key's at the same index.
            Map<String, List<ClubCityItem>> mClubCitysMap = clubCitysList.get(position);
            Set<String> keys = mClubCitysMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                final List<ClubCityItem> arrayList = mClubCitysMap.get(key);
                for (int i = 0; i < arrayList.size(); i++) {
                    // Stored in the shared field, not a local; each case copies the id and name
                    // into finals before building its listener.
                    item = arrayList.get(i);
                    // The choice between the eight-slot and four-slot layout depends only on the
                    // size of this list, so the same test gives the same answer for every city in
                    // the group.
                    if (arrayList.size() > 4) {
                        viewHolder.ll_clubCityTR2.setVisibility(View.VISIBLE);
                        switch (i) {
                            case 0:
                                final String tr1CityId1 = item.getRegionId();
                                final String tr1CityName1 = item.getRegionName();
                                // The letter is taken only from the city at index 0.
                                viewHolder.tv_letter.setText(item.getFirstLetter());
                                viewHolder.tv_city1.setText(tr1CityName1);
                                viewHolder.tv_city1.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the hot-province taps, names picked here get " >"
                                        // appended on the city label.
                                        tv_city.setText(tr1CityName1 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId1);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });

                                break;
                            case 1:
                                final String tr1CityId2 = item.getRegionId();
                                final String tr1CityName2 = item.getRegionName();
                                viewHolder.tv_city2.setText(tr1CityName2);
                                viewHolder.tv_city2.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName2 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId2);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 2:
                                final String tr1CityId3 = item.getRegionId();
                                final String tr1CityName3 = item.getRegionName();
                                viewHolder.tv_city3.setText(tr1CityName3);
                                viewHolder.tv_city3.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName3 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId3);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 3:
                                final String tr1CityId4 = item.getRegionId();
                                final String tr1CityName4 = item.getRegionName();
                                viewHolder.tv_city4.setText(tr1CityName4);
                                viewHolder.tv_city4.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName4 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId4);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 4:
                                final String tr1CityId5 = item.getRegionId();
                                final String tr1CityName5 = item.getRegionName();
                                viewHolder.tv_city5.setText(tr1CityName5);
                                viewHolder.tv_city5.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName5 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId5);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 5:
                                final String tr1CityId6 = item.getRegionId();
                                final String tr1CityName6 = item.getRegionName();
                                viewHolder.tv_city6.setText(tr1CityName6);
                                viewHolder.tv_city6.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName6 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId6);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 6:
                                final String tr1CityId7 = item.getRegionId();
                                final String tr1CityName7 = item.getRegionName();
                                viewHolder.tv_city7.setText(tr1CityName7);
                                viewHolder.tv_city7.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName7 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId7);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 7:
                                final String tr1CityId8 = item.getRegionId();
                                final String tr1CityName8 = item.getRegionName();
                                viewHolder.tv_city8.setText(tr1CityName8);
                                viewHolder.tv_city8.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr1CityName8 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr1CityId8);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                        }
                    } else {
                        // Lists of 4 or fewer use only the first row; the second row is hidden,
                        // and slots 5 to 8 stay blank from the reset loop.
                        viewHolder.ll_clubCityTR2.setVisibility(View.GONE);
                        switch (i) {
                            case 0:
                                final String tr2CityId1 = item.getRegionId();
                                final String tr2CityName1 = item.getRegionName();
                                viewHolder.tv_letter.setText(item.getFirstLetter());
                                viewHolder.tv_city1.setText(tr2CityName1);
                                viewHolder.tv_city1.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr2CityName1 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr2CityId1);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 1:
                                final String tr2CityId2 = item.getRegionId();
                                final String tr2CityName2 = item.getRegionName();
                                viewHolder.tv_city2.setText(tr2CityName2);
                                viewHolder.tv_city2.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr2CityName2 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr2CityId2);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 2:
                                final String tr2CityId3 = item.getRegionId();
                                final String tr2CityName3 = item.getRegionName();
                                viewHolder.tv_city3.setText(tr2CityName3);
                                viewHolder.tv_city3.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr2CityName3 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr2CityId3);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                            case 3:
                                final String tr2CityId4 = item.getRegionId();
                                final String tr2CityName4 = item.getRegionName();
                                viewHolder.tv_city4.setText(tr2CityName4);
                                viewHolder.tv_city4.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tv_city.setText(tr2CityName4 + " >");
                                        mWebView.loadUrl(addressUrl + "&queryBean.provinceId=" + tr2CityId4);
                                        if (null != mCityListPopup && mCityListPopup.isShowing()) {
                                            mCityListPopup.dismiss();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                }
            }
            return view;
        }

        /**
         * Cached lookups for one row: the letter, eight city slots and the second-row container
         * whose visibility getView toggles.
         */
        class ViewHolder {
            TextView tv_letter;
            TextView tv_city1;
            TextView tv_city2;
            TextView tv_city3;
            TextView tv_city4;
            TextView tv_city5;
            TextView tv_city6;
            TextView tv_city7;
            TextView tv_city8;
            LinearLayout ll_clubCityTR2;
        }
    }
    /**
     * Sets isCreate and the create button's label together so they always agree: only a successful
     * response whose data is exactly "1" gives "1" and the label meaning my team. Any other data,
     * error code or null response resets to "0" and the create label.
     */
    Response.Listener<NormalData> isCreateListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (response != null && "0".equals(response.getErrorCode())) {
                if ("1".equals(response.getData())) {
                    isCreate = response.getData();
                    tv_creat.setText("我的球队");
                } else {
                    isCreate = "0";
                    tv_creat.setText("创建球队");
                }
            } else {
                isCreate = "0";
                tv_creat.setText("创建球队");
            }
        }
    };
    /**
     * A network failure is treated like a "no team" answer, so tapping the button opens the create
     * page.
     */
    Response.ErrorListener isCreateError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            isCreate = "0";
            tv_creat.setText("创建球队");
        }
    };
}
