/*
 * Shows a server-rendered club list in a pull-to-refresh WebView and lets the user narrow it by
 * recommended clubs, time order, industry or province, each filter reloading the page with one
 * extra query parameter on addressUrl. onCreateView binds the views, builds the city popup and its
 * two list adapters, starts the page load and requests the city data. The Volley listener then
 * fills the eight hot-city slots, splits the province groups between a left and a right adapter,
 * and sets isClickCity so the city button starts to work. The time and industry tabs open small
 * popups whose rows report back through onClick, while each city entry carries its own click
 * handler built in the adapter. A progress dialog shown at creation is dismissed when a page
 * finishes or fails.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import www.project.golf.ui.widget.H5WebView;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;

/**
 * Two click paths exist side by side: the action bar and tabs go through the Butter Knife OnClick
 * method, while rows of the time and industry popups use this class as their OnClickListener. The
 * two handlers never share view ids.
 */
public class ClubFragment extends BaseFragment implements OnClickListener {
	/**
	 * Visible only when the showBack argument is true; tapping it finishes the host activity.
	 */
	@InjectView(R.id.action_bar_back)
	LinearLayout action_bar_back;
	@InjectView(R.id.custom_title)
	TextView custom_title; // 标题
	/**
	 * Starts the city popup once the city list has loaded; a chosen province's name replaces its
	 * text.
	 */
	@InjectView(R.id.tv_city)
	TextView tv_city;
	/**
	 * The three tabs share one selection look: the tapped tab gets main_actionbar_color text and
	 * the selected indicator, and the other two get black text and the unselected indicator.
	 */
	@InjectView(R.id.club_tab_hot)
	RadioButton club_tab_hot; // 热门
	@InjectView(R.id.club_tab_time)
	RadioButton club_tab_time; // 时间
	@InjectView(R.id.club_tab_industry)
	RadioButton club_tab_industry; // 行业

	/**
	 * Wrapper whose refreshable view is mWebView; every filter reloads through that inner WebView.
	 */
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView mWebView;
	private H5WebView h5WebView;
	/**
	 * Created lazily by init, shown once at creation and dismissed from the WebViewClient
	 * callbacks.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Static, so it is shared by every instance and holds whatever value the most recent initView
	 * read from its arguments.
	 */
	private static boolean showBack = false;
	private static Context mContext;

	/**
	 * Inflated once in initView and reused as the content of every PopupWindow that
	 * initCityListPopupWindow creates. Because of this, the hot-city texts and list adapters
	 * filled by the network callback remain in place each time the popup is reopened.
	 */
	private View clubcityView;
	/**
	 * Eight fixed hot-city slots filled by index. A hot list shorter than eight leaves the later
	 * slots with their layout text and no handler, and entries past the eighth are not shown.
	 */
	private TextView tv_hotcity1;
	private TextView tv_hotcity2;
	private TextView tv_hotcity3;
	private TextView tv_hotcity4;
	private TextView tv_hotcity5;
	private TextView tv_hotcity6;
	private TextView tv_hotcity7;
	private TextView tv_hotcity8;
	/**
	 * Rebuilt on every open from tv_city and set to null by its content touch listener after
	 * dismissing, which is why every use checks for null first.
	 */
	private PopupWindow mCityListPopup;// 选择城市PopupWindow
	/**
	 * The left adapter shows the first half of the non-empty province groups, and the right
	 * adapter shows the rest.
	 */
	private ClubCitysListAdapter leftAdapter;
	private ClubCitysListAdapter rightAdapter;
	/**
	 * Created fresh each time its tab opens it, and set back to null once a row is chosen or its
	 * content is touched.
	 */
	private PopupWindow mIndustryPopup;// 行业PopupWindow
	private PopupWindow mTimePopup;// 时间PopupWindow
	/**
	 * Scratch field written by getView for each city it reads. Values the click handlers need are
	 * copied into final locals, so this field only ever holds the last city processed.
	 */
	private ClubCityItem item;
	/**
	 * Raw province groups from the response; each map is keyed by a string and holds that key's
	 * cities.
	 */
	private List<Map<String, List<ClubCityItem>>> cityList;
	private List<Map<String, List<ClubCityItem>>> leftCityList;
	private List<Map<String, List<ClubCityItem>>> rightCityList;
	/**
	 * Groups that have at least one city, in response order; these are split into leftCityList and
	 * rightCityList.
	 */
	private List<Map<String, List<ClubCityItem>>> cityListResult;
	/**
	 * Base page address, built once when the fragment object is constructed. It carries the active
	 * account's userId, or "0" when getActiveAccount returns null. Every filter appends exactly
	 * one parameter to it, and onReceivedError compares failing URLs against this exact string.
	 */
	private String addressUrl = "https://app.example:8443/golfBack/team/team!listClub.action?queryBean.isClub=1&queryBean.userId="+(GolfApplication.getsInstance().getActiveAccount()!=null?GolfApplication.getsInstance().getActiveAccount().getUserId():"0");
	/**
	 * Starts false and becomes true only when the response yields at least one group for the left
	 * list; while it is false, tapping tv_city does nothing.
	 */
	private boolean isClickCity = false; // 当前是否加载完城市列表
	public static final int TAB_HOT = 0;
	public static final int TAB_TIME = 1;
	public static final int TAB_INDUSTRY = 2;

	/**
	 * Same as newInstance(false): the back button stays hidden.
	 */
	public static ClubFragment newInstance() {
		ClubFragment f = new ClubFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showBack", false);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Stores the flag in the arguments bundle so it survives fragment re-creation; initView reads
	 * it back.
	 */
	public static ClubFragment newInstance(boolean showBack) {
		ClubFragment f = new ClubFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showBack", showBack);
		f.setArguments(bundle);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The order of these steps matters. ButterKnife.inject must run before initView, which
		// writes to the injected title and back views. init creates the dialog that showProgress
		// needs. The adapters and hot-city views must exist before the city request is sent,
		// because its listener writes into them.
		View view = inflater.inflate(R.layout.fragment_club, container, false);
		ButterKnife.inject(this, view);
		initView(view);
		init();
		showProgress();
		initCityListPopupWindow();
		HttpRequest.getClubCitys(getActivity(), clubCitysListener,
				errorListener);
		return view;
	}

	private void initView(View v) {
		// The popup content is inflated with no parent because a PopupWindow hosts it, not this
		// fragment's layout.
		clubcityView = getActivity().getLayoutInflater().inflate(
				R.layout.popupwindow_clubcitylist, null, false);
		tv_hotcity1 = (TextView) clubcityView.findViewById(R.id.tv_hotcity1);
		tv_hotcity2 = (TextView) clubcityView.findViewById(R.id.tv_hotcity2);
		tv_hotcity3 = (TextView) clubcityView.findViewById(R.id.tv_hotcity3);
		tv_hotcity4 = (TextView) clubcityView.findViewById(R.id.tv_hotcity4);
		tv_hotcity5 = (TextView) clubcityView.findViewById(R.id.tv_hotcity5);
		tv_hotcity6 = (TextView) clubcityView.findViewById(R.id.tv_hotcity6);
		tv_hotcity7 = (TextView) clubcityView.findViewById(R.id.tv_hotcity7);
		tv_hotcity8 = (TextView) clubcityView.findViewById(R.id.tv_hotcity8);
		ListView lv_left = (ListView) clubcityView.findViewById(R.id.lv_left);
		ListView lv_right = (ListView) clubcityView
				.findViewById(R.id.lv_right);
		leftAdapter = new ClubCitysListAdapter(getActivity());
		rightAdapter = new ClubCitysListAdapter(getActivity());
		lv_left.setAdapter(leftAdapter);
		lv_right.setAdapter(rightAdapter);

		custom_title.setText("俱乐部中心");
		tv_city.setVisibility(View.VISIBLE);
		// Missing arguments count as false, so the back button is hidden.
		if (getArguments() != null) {
			showBack = getArguments().getBoolean("showBack");
		} else {
			showBack = false;
		}
		if (showBack) {
			action_bar_back.setVisibility(View.VISIBLE);
		} else {
			action_bar_back.setVisibility(View.GONE);
		}
		mPullRefreshWebView = (PullToRefreshWebView) v
				.findViewById(R.id.main_content);
		// Shows the pull indicator while the first page loads.
		mPullRefreshWebView.setRefreshing();
		mWebView = mPullRefreshWebView.getRefreshableView();
		// JavaScript is turned on because the club pages are rendered as web content inside this
		// WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself, and returning true means
				// the app has handled it. A link containing one of the listed order or payment
				// actions, or "amap", loads in place. Any other link is URL-decoded and passed to
				// ActivityJumper.HtmlJumpByType. The test is indexOf > 0, so a match at position 0
				// does not count, and a null url returns true without any action.
				boolean result = true;
				if (url != null) {
					if (url.indexOf("addOrderInfo.action") > 0
							|| url.indexOf("gotoAddOthers.action") > 0
							|| url.indexOf("confirm.action") > 0
							|| url.indexOf("getPaySuccessPage.action") > 0
							|| url.indexOf("toRepayPage.action") > 0
							|| url.indexOf("amap") > 0) {
						result = false;
					} else {
						ActivityJumper.HtmlJumpByType(getActivity(),
								URLDecoder.decode(url), null);
						result = true;
					}
				}
				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load, including filter reloads; hiding the dialog does
				// nothing when it is not showing.
				super.onPageFinished(view, url);
				hideProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only a failure of the unfiltered base address swaps in the local 404.html asset
				// and shows the network toast. Filtered URLs never equal addressUrl exactly, so
				// their failures, like those of other pages, go to the default handling.
				hideProgress();
				if (addressUrl.equals(failingUrl)) {
					mWebView.loadUrl("file:///android_asset/404.html");
					Toast.makeText(
							view.getContext(),
							getResources()
									.getString(R.string.error_network),
							Toast.LENGTH_SHORT).show();
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

			}
		});
		mWebView.loadUrl(addressUrl);
	}

	/**
	 * Creates the dialog only once, so a repeated call keeps the existing instance and its
	 * message.
	 */
	private void init() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this.getActivity());
			mProgressDialog.setMessage(getResources().getString(
					R.string.loading_wait));
		}
	}

	/**
	 * The guards make repeated show or hide calls harmless; the dialog is toggled only when its
	 * state differs.
	 */
	private void showProgress() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@OnClick({R.id.action_bar_back,R.id.club_tab_hot, R.id.club_tab_time,
		R.id.club_tab_industry, R.id.tv_city })
	void OnClick(View v) {
		// Handles the action bar button and the three tabs; rows inside the time and industry
		// popups are routed to onClick instead.
		switch (v.getId()) {
		case R.id.action_bar_back:
			// Closes the whole host activity rather than popping this fragment.
			getActivity().finish();
			break;
		case R.id.tv_city:
			// Does nothing until the city data has loaded. A second tap while the popup shows
			// closes it; otherwise a new PopupWindow is built around the same clubcityView and
			// dropped 5 pixels below tv_city.
			if(isClickCity) {
				if (mCityListPopup != null && mCityListPopup.isShowing()) {
					mCityListPopup.dismiss();
				} else {
					initCityListPopupWindow();
					mCityListPopup.showAsDropDown(v, 0, 5); // 设置X坐标 Y坐标
				}
			}
			break;
		case R.id.club_tab_hot:
			// The recommended tab reloads immediately with isRecommend=1 and has no popup. Filters
			// do not stack: each load starts from addressUrl, so choosing this tab drops any city,
			// time or industry parameter applied before.
			mWebView.loadUrl(addressUrl + "&queryBean.isRecommend=1");
			club_tab_hot
					.setTextColor(getResources().getColor(
							R.color.main_actionbar_color));
			club_tab_time.setTextColor(getResources().getColor(R.color.black));
			club_tab_industry.setTextColor(getResources().getColor(
					R.color.black));
			club_tab_hot.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_selected));
			club_tab_time.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			club_tab_industry.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			break;
		case R.id.club_tab_time:
			club_tab_hot.setTextColor(getResources().getColor(R.color.black));
			club_tab_time
					.setTextColor(getResources().getColor(
							R.color.main_actionbar_color));
			club_tab_industry.setTextColor(getResources().getColor(
					R.color.black));
			club_tab_hot.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			club_tab_time.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_selected));
			club_tab_industry.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			// The tab toggles its popup. If the popup is showing, the end icon returns to
			// ic_club_tab1 and the popup closes; otherwise the icon becomes ic_club_tab2 and a
			// fresh popup opens below the tab. setBounds is required because setCompoundDrawables
			// draws a drawable using the bounds already set on it.
			if (mTimePopup != null && mTimePopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_time.setCompoundDrawables(null, null, nav_up, null);
				mTimePopup.dismiss();
			} else {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab2);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_time.setCompoundDrawables(null, null, nav_up, null);
				initTimePopupWindow();
				mTimePopup.showAsDropDown(v, 0, 5); // 设置X坐标 Y坐标
			}
			break;
		case R.id.club_tab_industry:
			club_tab_hot.setTextColor(getResources().getColor(R.color.black));
			club_tab_time.setTextColor(getResources().getColor(R.color.black));
			club_tab_industry.setTextColor(getResources().getColor(
					R.color.main_actionbar_color));
			club_tab_hot.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			club_tab_time.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_unselected));
			club_tab_industry.setBackground(getResources().getDrawable(
					R.drawable.vpi_tab_indicator_selected));
			// Same toggle as the time tab, using mIndustryPopup and the industry tab's end icon.
			if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_industry.setCompoundDrawables(null, null, nav_up, null);
				mIndustryPopup.dismiss();
			} else {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab2);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_industry.setCompoundDrawables(null, null, nav_up, null);
				initIndustryPopupWindow();
				mIndustryPopup.showAsDropDown(v, 0, 5); // 设置X坐标 Y坐标
			}
			break;
		}
	}

	/**
	 * Each call replaces any earlier PopupWindow object but keeps the same content view, so the
	 * filled lists persist. Focusable plus outside-touchable lets a tap outside dismiss the popup.
	 * The content touch listener dismisses the popup and clears the field; it returns false so the
	 * touch still reaches the normal handling.
	 */
	public void initCityListPopupWindow() {
		// PopupWindow浮动下拉框布局，宽度为填充父类
		mCityListPopup = new PopupWindow(clubcityView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mCityListPopup.setAnimationStyle(R.style.AnimationPreview);
		// 设置允许在外点击消失
		mCityListPopup.setFocusable(true);
		// 设置点击外面区域，可以让PopupWindow消失
		mCityListPopup.setOutsideTouchable(true);
		clubcityView.setOnTouchListener(new OnTouchListener() {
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
	 * Inflates a new content view on every call, so nothing carries over between openings. Its
	 * three rows report to this fragment's onClick.
	 */
	public void initIndustryPopupWindow() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popupwindow_clubindustry, null, false);

		mIndustryPopup = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mIndustryPopup.setAnimationStyle(R.style.AnimationPreview);
		// 设置允许在外点击消失
		mIndustryPopup.setFocusable(true);
		// 设置点击外面区域，可以让PopupWindow消失
		mIndustryPopup.setOutsideTouchable(true);
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup content closes it the same way a second tab tap does: the end
				// icon goes back to ic_club_tab1 and the field is cleared.
				if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
					Drawable nav_up = getResources().getDrawable(
							R.drawable.ic_club_tab1);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					club_tab_industry.setCompoundDrawables(null, null, nav_up,
							null);
					mIndustryPopup.dismiss();
					mIndustryPopup = null;
				}
				return false;
			}
		});
		RelativeLayout rl_industry1 = (RelativeLayout) customView
				.findViewById(R.id.rl_industry1);
		rl_industry1.setOnClickListener(this);
		RelativeLayout rl_industry2 = (RelativeLayout) customView
				.findViewById(R.id.rl_industry2);
		rl_industry2.setOnClickListener(this);
		RelativeLayout rl_industry3 = (RelativeLayout) customView
				.findViewById(R.id.rl_industry3);
		rl_industry3.setOnClickListener(this);
	}

	/**
	 * Built the same way as the industry popup, with two ordering rows that report to onClick.
	 */
	public void initTimePopupWindow() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popupwindow_clubtime, null, false);

		mTimePopup = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTimePopup.setAnimationStyle(R.style.AnimationPreview);
		// 设置允许在外点击消失
		mTimePopup.setFocusable(true);
		// 设置点击外面区域，可以让PopupWindow消失
		mTimePopup.setOutsideTouchable(true);
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mTimePopup != null && mTimePopup.isShowing()) {
					Drawable nav_up = getResources().getDrawable(
							R.drawable.ic_club_tab1);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					club_tab_time.setCompoundDrawables(null, null, nav_up, null);
					mTimePopup.dismiss();
					mTimePopup = null;
				}
				return false;
			}
		});
		RelativeLayout rl_earlyToLate = (RelativeLayout) customView
				.findViewById(R.id.rl_earlyToLate);
		rl_earlyToLate.setOnClickListener(this);
		RelativeLayout rl_lateToEarly = (RelativeLayout) customView
				.findViewById(R.id.rl_lateToEarly);
		rl_lateToEarly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Receives taps on the popup rows only. Each row reloads the page with one parameter.
		// Then, if its popup is still showing, the row restores the tab icon, puts the chosen
		// label on the tab, and dismisses and drops the popup.
		switch (v.getId()) {
		case R.id.rl_industry1:
			// The three industry rows send the fixed circleId values 1, 2 and 4, each labelled on
			// the tab with the text set in its branch.
			mWebView.loadUrl(addressUrl + "&queryBean.circleId=1");
			if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_industry.setCompoundDrawables(null, null, nav_up, null);
				club_tab_industry.setText("房地产");
				mIndustryPopup.dismiss();
				mIndustryPopup = null;
			}
			break;
		case R.id.rl_industry2:
			mWebView.loadUrl(addressUrl + "&queryBean.circleId=2");
			if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_industry.setCompoundDrawables(null, null, nav_up, null);
				club_tab_industry.setText("金融");
				mIndustryPopup.dismiss();
				mIndustryPopup = null;
			}
			break;
		case R.id.rl_industry3:
			mWebView.loadUrl(addressUrl + "&queryBean.circleId=4");
			if (mIndustryPopup != null && mIndustryPopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_industry.setCompoundDrawables(null, null, nav_up, null);
				club_tab_industry.setText("汽车");
				mIndustryPopup.dismiss();
				mIndustryPopup = null;
			}
			break;
		case R.id.rl_earlyToLate:
			// The two time rows send timeSort 1 and 2, and each shows its own label on the time
			// tab.
			mWebView.loadUrl(addressUrl + "&queryBean.timeSort=1");
			if (mTimePopup != null && mTimePopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_time.setCompoundDrawables(null, null, nav_up, null);
				club_tab_time.setText("从早到晚");
				mTimePopup.dismiss();
				mTimePopup = null;
			}
			break;
		case R.id.rl_lateToEarly:
			mWebView.loadUrl(addressUrl + "&queryBean.timeSort=2");
			if (mTimePopup != null && mTimePopup.isShowing()) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.ic_club_tab1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				club_tab_time.setCompoundDrawables(null, null, nav_up, null);
				club_tab_time.setText("从晚到早");
				mTimePopup.dismiss();
				mTimePopup = null;
			}
			break;
		}
	}

	/**
	 * 城市流动布局适配器
	 */
	public class ClubCitysListAdapter extends BaseAdapter {
		/**
		 * Used only to inflate row layouts.
		 */
		private Context mContext;
		/**
		 * Null until refreshData is first called; getCount and getItem treat null as an empty
		 * list.
		 */
		private List<Map<String, List<ClubCityItem>>> clubCitysList = null;

		public ClubCitysListAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Keeps the caller's list reference itself. notifyDataSetInvalidated makes the ListView
		 * rebuild its rows from the new data.
		 */
		public void refreshData(
				List<Map<String, List<ClubCityItem>>> refresh_data) {
			clubCitysList = null;
			clubCitysList = refresh_data;
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			// An empty list and a null list both give a count of 0, so the ListView draws no rows
			// before data arrives.
			if (clubCitysList != null && clubCitysList.size() > 0) {
				return clubCitysList.size();
			}
			return 0;
		}

		@Override
		public Map<String, List<ClubCityItem>> getItem(int position) {
			// Returns null only when no data has been set; an out-of-range position still throws
			// from List.get.
			return (clubCitysList != null) ? (clubCitysList.get(position))
					: (null);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the ids are not stable across refreshes.
			return position;
		}

		/**
		 * Cached on the row's tag so a recycled row skips findViewById. ll_clubCityTR2 is shown
		 * only for groups with more than four cities, when slots 5 to 8 can be filled.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its layout and stores a holder; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.clubcitylist_item2, parent, false);
				holder.tv_letter = (TextView) convertView
						.findViewById(R.id.tv_letter);
				holder.tv_city1 = (TextView) convertView
						.findViewById(R.id.tv_city1);
				holder.tv_city2 = (TextView) convertView
						.findViewById(R.id.tv_city2);
				holder.tv_city3 = (TextView) convertView
						.findViewById(R.id.tv_city3);
				holder.tv_city4 = (TextView) convertView
						.findViewById(R.id.tv_city4);
				holder.tv_city5 = (TextView) convertView
						.findViewById(R.id.tv_city5);
				holder.tv_city6 = (TextView) convertView
						.findViewById(R.id.tv_city6);
				holder.tv_city7 = (TextView) convertView
						.findViewById(R.id.tv_city7);
				holder.tv_city8 = (TextView) convertView
						.findViewById(R.id.tv_city8);
				holder.ll_clubCityTR2 = (LinearLayout) convertView
						.findViewById(R.id.ll_clubCityTR2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A reused row is cleared first, so the slots this group leaves empty keep no name or
			// tap of the group the row showed before.
			for (TextView slot : new TextView[] { holder.tv_city1, holder.tv_city2, holder.tv_city3,
					holder.tv_city4, holder.tv_city5, holder.tv_city6, holder.tv_city7, holder.tv_city8 }) {
				slot.setText("");
				slot.setOnClickListener(null);
			}
			// Reached only for positions below getCount, so clubCitysList has been set by this
			// point.
			Map<String, List<ClubCityItem>> mClubCitysMap = clubCitysList
					.get(position);
			Set<String> keys = mClubCitysMap.keySet();
			Iterator<String> iterator = keys.iterator();
			// If a map holds several keys, later keys write into the same slots and the last one
			// processed wins. With a single key per map, each row shows one letter group.
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<ClubCityItem> cities = mClubCitysMap.get(key);
				for (int i = 0; i < cities.size(); i++) {
					item = cities.get(i);
					// More than four cities need the second row. The visibility is set for every
					// city, so a recycled row that last showed a large group is hidden again when
					// it shows a small one.
					if(cities.size()>4){
						holder.ll_clubCityTR2.setVisibility(View.VISIBLE);
						switch (i) {
						case 0:
							// The city's id and name are copied into final locals so each
							// anonymous handler keeps its own city, rather than reading the shared
							// item field when tapped.
							final String tr1CityId1 = item.getRegionId();
							final String tr1CityName1 = item.getRegionName();
							holder.tv_letter.setText(item.getFirstLetter());
							holder.tv_city1.setText(tr1CityName1);
							holder.tv_city1
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName1 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId1);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 1:
							final String tr1CityId2 = item.getRegionId();
							final String tr1CityName2 = item.getRegionName();
							holder.tv_city2.setText(tr1CityName2);
							holder.tv_city2
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName2 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId2);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 2:
							final String tr1CityId3 = item.getRegionId();
							final String tr1CityName3 = item.getRegionName();
							holder.tv_city3.setText(tr1CityName3);
							holder.tv_city3
									.setOnClickListener(new OnClickListener() {// 点击进入列表
												@Override
												public void onClick(View v) {
													tv_city.setText(tr1CityName3
															+ " >");
													mWebView.loadUrl(addressUrl
															+ "&queryBean.provinceId="
															+ tr1CityId3);
													if (mCityListPopup != null
															&& mCityListPopup
																	.isShowing()) {
														mCityListPopup
																.dismiss();
													}
												}
											});
							break;
						case 3:
							final String tr1CityId4 = item.getRegionId();
							final String tr1CityName4 = item.getRegionName();
							holder.tv_city4.setText(tr1CityName4);
							holder.tv_city4
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName4 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId4);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 4:
							final String tr1CityId5 = item.getRegionId();
							final String tr1CityName5 = item.getRegionName();
							holder.tv_city5.setText(tr1CityName5);
							holder.tv_city5
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName5 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId5);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 5:
							final String tr1CityId6 = item.getRegionId();
							final String tr1CityName6 = item.getRegionName();
							holder.tv_city6.setText(tr1CityName6);
							holder.tv_city6
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName6 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId6);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 6:
							final String tr1CityId7 = item.getRegionId();
							final String tr1CityName7 = item.getRegionName();
							holder.tv_city7.setText(tr1CityName7);
							holder.tv_city7
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName7 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId7);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						case 7:
							final String tr1CityId8 = item.getRegionId();
							final String tr1CityName8 = item.getRegionName();
							holder.tv_city8.setText(tr1CityName8);
							holder.tv_city8
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_city.setText(tr1CityName8 + " >");
											mWebView.loadUrl(addressUrl
													+ "&queryBean.provinceId="
													+ tr1CityId8);
											if (mCityListPopup != null
													&& mCityListPopup
															.isShowing()) {
												mCityListPopup.dismiss();
											}
										}
									});
							break;
						}
					} else {
						// Groups of four or fewer use only slots 1 to 4 and keep the second row
						// hidden.
						holder.ll_clubCityTR2.setVisibility(View.GONE);
						switch (i) {
						case 0:
							final String tr2CityId1 = item.getRegionId();
							final String tr2CityName1 = item.getRegionName();
							holder.tv_letter.setText(item.getFirstLetter());
							holder.tv_city1.setText(tr2CityName1);
							holder.tv_city1
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tv_city.setText(tr2CityName1 + " >");
									mWebView.loadUrl(addressUrl
											+ "&queryBean.provinceId="
											+ tr2CityId1);
									if (mCityListPopup != null
											&& mCityListPopup
													.isShowing()) {
										mCityListPopup.dismiss();
									}
								}
							});
							break;
						case 1:
							final String tr2CityId2 = item.getRegionId();
							final String tr2CityName2 = item.getRegionName();
							holder.tv_city2.setText(tr2CityName2);
							holder.tv_city2
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tv_city.setText(tr2CityName2 + " >");
									mWebView.loadUrl(addressUrl
											+ "&queryBean.provinceId="
											+ tr2CityId2);
									if (mCityListPopup != null
											&& mCityListPopup
													.isShowing()) {
										mCityListPopup.dismiss();
									}
								}
							});
							break;
						case 2:
							final String tr2CityId3 = item.getRegionId();
							final String tr2CityName3 = item.getRegionName();
							holder.tv_city3.setText(tr2CityName3);
							holder.tv_city3
							.setOnClickListener(new OnClickListener() {// 点击进入列表
								@Override
								public void onClick(View v) {
									tv_city.setText(tr2CityName3
											+ " >");
									mWebView.loadUrl(addressUrl
											+ "&queryBean.provinceId="
											+ tr2CityId3);
									if (mCityListPopup != null
											&& mCityListPopup
													.isShowing()) {
										mCityListPopup
										.dismiss();
									}
								}
							});
							break;
						case 3:
							final String tr2CityId4 = item.getRegionId();
							final String tr2CityName4 = item.getRegionName();
							holder.tv_city4.setText(tr2CityName4);
							holder.tv_city4
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tv_city.setText(tr2CityName4 + " >");
									mWebView.loadUrl(addressUrl
											+ "&queryBean.provinceId="
											+ tr2CityId4);
									if (mCityListPopup != null
											&& mCityListPopup
													.isShowing()) {
										mCityListPopup.dismiss();
									}
								}
							});
							break;
						}
					}
				}
			}

			return convertView;
		}
	}

	/**
	 * Consumes the city response: it fills the hot-city slots with their handlers, then builds and
	 * splits the province groups for the two adapters.
	 */
	Response.Listener<ClubCitys> clubCitysListener = new Response.Listener<ClubCitys>() {

		@Override
		public void onResponse(final ClubCitys response) {
			// The fragment may be detached by the time the response arrives; with no activity
			// there is nothing to update.
			if (getActivity() == null) return;
			// Any error code other than "0" counts as failure: the city button stays disabled and
			// a toast reports it.
			if (response == null || !response.getErrorCode().equals("0")) {
				isClickCity = false;
				Toast.makeText(getActivity(), "城市列表加载失败！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			final List<ClubCityItem> hotList = response.getData()
					.getHotProvinceList();
			// Only indexes 0 to 7 have a case, matching the eight tv_hotcity slots.
			for (int i = 0; i < hotList.size(); i++) {
				switch (i) {
				case 0:
					final String hotCityId = hotList.get(i).getRegionId();
					final String hotCityName = hotList.get(i).getRegionName();
					tv_hotcity1.setText(hotList.get(i).getRegionName());
					tv_hotcity1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId);
							// A hot-city choice shows the bare name on tv_city, while a choice
							// from the lists appends " >".
							tv_city.setText(hotCityName);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId2);
							tv_city.setText(hotCityName2);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId3);
							tv_city.setText(hotCityName3);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId4);
							tv_city.setText(hotCityName4);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId5);
							tv_city.setText(hotCityName5);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId6);
							tv_city.setText(hotCityName6);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId7);
							tv_city.setText(hotCityName7);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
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
							mWebView.loadUrl(addressUrl
									+ "&queryBean.provinceId=" + hotCityId8);
							tv_city.setText(hotCityName8);
							if (mCityListPopup != null
									&& mCityListPopup.isShowing()) {
								mCityListPopup.dismiss();
							}
						}
					});
					break;
				}
			}
			// Fresh result lists are built on every response, so a later response replaces the
			// earlier split instead of adding to it.
			cityList = response.getData().getAllProvinceList();
			cityListResult = new ArrayList<Map<String, List<ClubCityItem>>>();
			leftCityList = new ArrayList<Map<String, List<ClubCityItem>>>();
			rightCityList = new ArrayList<Map<String, List<ClubCityItem>>>();
			// Keeps only groups that have cities. A map is added once for each key whose list is
			// non-empty, so a map with two non-empty keys is added twice, and a map with only
			// empty lists is dropped.
			for (int i = 0; i < cityList.size(); i++) {
				Map<String, List<ClubCityItem>> mClubCitysMap = cityList.get(i);
				Set<String> keys = mClubCitysMap.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					List<ClubCityItem> cities = mClubCitysMap.get(key);
					if (cities.size() > 0) {
						cityListResult.add(mClubCitysMap);
					}
				}
			}
			// Integer division splits the kept groups. With 5 groups, 5/2 = 2, so indices 0 and 1
			// go left and 2 to 4 go right. With 1 group, 1/2 = 0, so everything goes right.
			for (int i = 0; i < cityListResult.size(); i++) {
				if(i<cityListResult.size()/2) {
					leftCityList.add(cityListResult.get(i));
				} else {
					rightCityList.add(cityListResult.get(i));
				}
			}

			// The city button is enabled, and both adapters refreshed, only when the left half is
			// non-empty, which needs at least two kept groups. With one group or none, the popup
			// cannot be opened.
			if (leftCityList != null && leftCityList.size() > 0) {
				isClickCity = true;
				leftAdapter.refreshData(leftCityList);
				rightAdapter.refreshData(rightCityList);
			}
		}

	};

	/**
	 * Takes no action when the city request fails. isClickCity keeps its initial false, so tv_city
	 * cannot open the popup, and the progress dialog is left to the page-load callbacks.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
}
