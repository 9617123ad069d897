/*
 * Plays a live video stream at the top of the screen with two tabs below it, one an HTML page of
 * related videos and one a text summary, and lets the user open a chat with either of two coaches
 * from a floating action sheet. newInstance packs nine strings into the arguments; onCreateView
 * reads them through initDada, builds the views in initView, requests the coach list, and then
 * hands a Program built from the stream url to initLoadData. Orientation changes from the
 * accelerometer, the controller's rotate button, the back key and backPressed all go through
 * orientation_change, which remembers the last applied orientation in player_orientation. The
 * nested H5webFragment shows a url in a WebView and passes every tapped link to the host activity
 * instead of following it.
 */
package www.project.golf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;

import java.util.Arrays;

import www.project.golf.R;
import www.project.golf.adapter.SimpleFragmentStatePagerAdapter;
import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.model.AllCoachs;
import www.project.golf.model.Program;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.indicator.TabPageIndicator;
import www.project.golf.ui.player.MediaController;
import www.project.golf.ui.widget.Fab;
import www.project.golf.ui.widget.H5WebView;
import www.project.golf.util.CNAccelerometerSensor;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;

public class LiveDetailFragment extends SimplePlayerFragment {

    /**
     * Static, so it is shared by every instance and holds the layout from whichever instance last
     * ran initView.
     */
    public static RelativeLayout live_off_layout;
    private String videoName;
    private String price;
    private String videoId;
    private String summary;
    private String content;
    private String relatedVideoUrl;
    private String adPos;
    private String adUrl;
    /**
     * The titles double as keys: getFragment compares the tab text against these exact strings,
     * and the array order is the tab order.
     */
    private static String[] tabs = {"相关视频", "详情简介"};
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private View player_layout;
    private View other_view;
    private View view_foot;
    private MaterialSheetFab materialSheetFab;

    public CNAccelerometerSensor cnAccelerometerSensor;

    /**
     * All nine values go into the arguments, and "url" is always put even when null, so the
     * containsKey("url") check in initDada is true for any fragment built here.
     */
    public static LiveDetailFragment newInstance(String videoName,String url,String videoId,String summary,String content,
                            String adPos,String adUrl,String price,String relatedVideoUrl) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoName", videoName);
        bundle.putString("url", url);
        bundle.putString("videoId",videoId);
        bundle.putString("summary", summary);
        bundle.putString("content", content);
        bundle.putString("adPos", adPos);
        bundle.putString("adUrl", adUrl);
        bundle.putString("price", price);
        bundle.putString("relatedVideoUrl",relatedVideoUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LiveDetailFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("tag");
        // The order matters: initDada must fill title before initView passes it to the prepare
        // view, and initView must find the pager and indicator before loadData reaches
        // initLoadData, which uses them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_detail, container, false);
        initDada();
        initView(view);
        // Requested only after initView, so the coach TextViews found in setupFab exist by the
        // time the response arrives.
        HttpRequest.getAllCoachs(getAllCoachsListener, errorListener);
        loadData();
        return view;
    }

    private String code;

    @Override
    protected void initView(View v) {
        LogUtil.d("tag");
        super.initView(v);
        live_off_layout = (RelativeLayout) v.findViewById(R.id.live_off_layout);
        player_layout = v.findViewById(R.id.player_layout);
        other_view = v.findViewById(R.id.other);
        view_foot = v.findViewById(R.id.foot);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mTabPageIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        // The starting layout follows the orientation the activity has requested rather than the
        // sensor, so a fragment recreated in landscape opens with the landscape player size.
        boolean is_portrait = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        change_actionbar(is_portrait);
        mPrepareView.orientation_change(is_portrait);
        mPrepareView.setTitle(title);
        // Portrait gives the player its video height, landscape gives it the video width, so the
        // player fills the long side of the screen after rotation.
        player_layout.getLayoutParams().height = (is_portrait) ? getVideoHeight(getActivity()) : getVideoWidth(getActivity());
        mediaController.refresh(is_portrait);
        mediaController.setMediaControllerListener(controller_listener);
        setCNAccelerometerSensor();
        setupFab(v);
    }

    /**
     * The sensor is registered here and unregistered in onDestroy; its initial orientation is
     * portrait, matching is_portrait's default of true.
     */
    private void setCNAccelerometerSensor() {
        cnAccelerometerSensor = new CNAccelerometerSensor(getActivity());
        cnAccelerometerSensor.register();
        cnAccelerometerSensor.setScreenOrientationListener(accelerometer_sensor_listener);
        cnAccelerometerSensor.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private TextView tv_Coach1, tv_Coach2;

    private void setupFab(View v) {
        Fab fab = (Fab) v.findViewById(R.id.fab);
        View sheetView = v.findViewById(R.id.fab_sheet);
        View overlay = v.findViewById(R.id.overlay);
        tv_Coach1 = (TextView) v.findViewById(R.id.tv_Coach1);
        tv_Coach2 = (TextView) v.findViewById(R.id.tv_Coach2);

        // Create material sheet FAB
        int sheetColor = getResources().getColor(R.color.background_card);
        int fabColor = getResources().getColor(R.color.theme_accent);

        // The sheet opens from the fab over the overlay view, which dims the content behind it.
        materialSheetFab = new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);

        // Set material sheet event listener
        materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onShowSheet() {
                // Save current status bar color
                statusBarColor = getStatusBarColor();
                // Set darker status bar color to match the dim overlay
                setStatusBarColor(getResources().getColor(R.color.main_actionbar_color));
            }

            @Override
            public void onHideSheet() {
                // Restore status bar color
                setStatusBarColor(statusBarColor);
            }
        });
    }

    private int statusBarColor;

    /**
     * Before API 21 the window has no status bar colour API, so 0 is returned; setStatusBarColor
     * is also a no-op there, so that 0 never reaches the window.
     */
    private int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getActivity().getWindow().getStatusBarColor();
        }
        return 0;
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    /**
     * A Program is built from the url and title only when none exists yet, so an mProgram already
     * set is reused unchanged.
     */
    @Override
    protected void loadData() {
        if (mProgram == null) {
            mProgram = new Program();
            mProgram.setM3u8(url);
            mProgram.setTitle(title);
        }
        initLoadData(mProgram);
    }

    /**
     * Updated on every orientation_change call, even when the orientation did not change, and read
     * by both back handlers.
     */
    public boolean is_portrait = true;

    /**
     * Only the is_portrait update runs unconditionally; the layout work runs only when the
     * orientation differs from the last applied one. Since player_orientation starts at -1, the
     * first call with PORTRAIT (1) or LANDSCAPE (0) always applies.
     */
    public void orientation_change(int orientation) {
        is_portrait = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (player_orientation != orientation) {
            player_orientation = orientation;
            // The requested orientation is stored first, so if the fragment is detached the change
            // is remembered and a repeat call with the same value is skipped.
            if (getActivity() != null) {
                change_actionbar(is_portrait);
                getActivity().setRequestedOrientation(orientation);
                // The tabs and footer are hidden in landscape so the player alone fills the
                // screen.
                other_view.setVisibility((is_portrait) ? View.VISIBLE : View.GONE);
                mPrepareView.orientation_change(is_portrait);
                mediaController.refresh(is_portrait);
                if (!is_portrait) {
                    ((LiveDetailActivity) getActivity()).hideActionBar();
                } else {
                    ((LiveDetailActivity) getActivity()).settActionBarVisible();
                }
                player_layout.getLayoutParams().height = (is_portrait) ? getVideoHeight(getActivity()) : getVideoWidth(getActivity());
                // Controls are shown after every applied rotation so the user sees the controller
                // in its refreshed layout.
                showControls();
            }
        }
    }

    @Override
    protected void initDada() {
    	// 调用父类的
        super.initDada();
		// 如果本身包含这些参数
		// 有 url
        if (getArguments().containsKey("url")) {
            // Every field is read only when the arguments carry a "url" key, and fragments made by
            // newInstance always do; the other keys may still hold null.
            url = getArguments().getString("url");
            videoName = getArguments().getString("videoName");
            videoId = getArguments().getString("videoId");
            summary = getArguments().getString("summary");
            content = getArguments().getString("content");
            adPos = getArguments().getString("adPos");
            adUrl = getArguments().getString("adUrl");
            price = getArguments().getString("price");
            relatedVideoUrl = getArguments().getString("relatedVideoUrl");
            code = "nicai";
            // The title comes from the same videoName key, so the prepare view's header shows the
            // video name.
            title = getArguments().getString("videoName");
            activeId = "25";
            roomId = "25";
        }
    }

    Response.Listener<AllCoachs> getAllCoachsListener = new Response.Listener<AllCoachs>() {

        @Override
        public void onResponse(final AllCoachs response) {
            // The code reads entries 0 and 1, so a list of fewer than two coaches is ignored like
            // an error.
            if (response != null && response.getData() != null && response.getData().size() > 1) {
                tv_Coach1.setText(response.getData().get(0).getNickName());
                tv_Coach2.setText(response.getData().get(1).getNickName());
                // Each click handler reads the coach from the captured response, so coach 0 and
                // coach 1 always open chats with the ids from the same list that set their names.
                tv_Coach1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no active account the user only gets a login prompt and no chat
                        // opens.
                        if (GolfApplication.getsInstance().getActiveAccount() == null) {
                            Toast.makeText(getActivity(), R.string.please_login_text, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!DemoHXSDKHelper.getInstance().isLogined() && !DemoHXSDKHelper.getInstance().isLogined()) {
                                // The chat login is started here, and the chat screen is opened
                                // right after it without waiting for it to finish.
                                HuanxinLoginUtil.loginChartServer(getActivity());
                            }
                            getActivity().startActivity(new Intent(getActivity(), ChatActivity.class)
                                    .putExtra("userId", response.getData().get(0).getUcharId()));
                        }
                    }
                });
                tv_Coach2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GolfApplication.getsInstance().getActiveAccount() == null) {
                            Toast.makeText(getActivity(), R.string.please_login_text, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!DemoHXSDKHelper.getInstance().isLogined() && !DemoHXSDKHelper.getInstance().isLogined()) {
                                HuanxinLoginUtil.loginChartServer(getActivity());
                            }
                            getActivity().startActivity(new Intent(getActivity(), ChatActivity.class)
                                    .putExtra("userId", response.getData().get(1).getUcharId()));
                        }
                    }
                });
            }
        }
    };

    /**
     * Failures are ignored, so the coach labels keep whatever text the layout gives them and get
     * no click handlers.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    protected void initLoadData(Program program) {
        super.initLoadData(program);
        // A new adapter is set on every initLoadData call; retry goes through processVideoUrl
        // instead, so the tabs are not rebuilt then.
        mViewPager.setAdapter(getSimpleFragmentPagerAdapter());
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page selection hides the footer, and nothing in this class shows it again.
                view_foot.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The soft keyboard is hidden whenever a swipe starts, settles or ends, so it does
                // not stay open over the new tab.
                DeviceUtils.hideSoftInput(getActivity());
            }
        });
    }

    private SimpleFragmentStatePagerAdapter<String> getSimpleFragmentPagerAdapter() {
        return new SimpleFragmentStatePagerAdapter<String>(getChildFragmentManager(), Arrays.asList(tabs)) {
            @Override
            public Fragment getFragment(int position, String tab) {
                BaseFragment fragment = null;
                // A tab name matching neither string gets a null fragment; with the two entries in
                // tabs, each position gets one of the two fragments.
                if (tab.equals("相关视频")) {
                    LogUtil.d("relatedVideoUrl " + relatedVideoUrl);
                    fragment = H5webFragment.newInstance(relatedVideoUrl);
                } else if (tab.equals("详情简介")) {
                    fragment = SummaryFragment.newInstance(content);
                }
                return fragment;
            }

            @Override
            public CharSequence getTitle(int position, String tab) {
                return tab;
            }
        };
    }

    private MediaController.MediaControllerListener controller_listener = new MediaController.MediaControllerListener() {

        @Override
        public void clickScreenOrientationListener() {
            // Toggles from the activity's requested orientation: a portrait request becomes
            // landscape, and anything else, such as landscape, becomes portrait.
            boolean is_portrait = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            orientation_change(!is_portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void backPressed() {
            // In landscape, back first returns to portrait; only a second back press in portrait
            // leaves the screen.
            if (is_portrait) {
                getActivity().onBackPressed();
            } else {
                orientation_change(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void retry() {
            // The old player is released before the stream url is processed again, and retryCount
            // counts each attempt.
            releasePlayer();
            mediaController.hide();
            mPrepareView.show();
            retryCount++;
            processVideoUrl(mProgram.getM3u8());
        }

    };

    private CNAccelerometerSensor.ScreenOrientationListener accelerometer_sensor_listener = new CNAccelerometerSensor.ScreenOrientationListener() {

        @Override
        public void onOrientationChange(int orientation) {
            // Sensor rotations apply only when nothing is on the back stack and a fragment
            // occupies R.id.content, so the player does not rotate while another screen is pushed
            // above it.
            if (getFragmentManager() != null
                    && getFragmentManager().getBackStackEntryCount() == 0) {
                Fragment f = getFragmentManager().findFragmentById(
                        R.id.content);
                if (f != null) {
                    orientation_change(orientation);
                }
            }
        }

    };

    /**
     * -1 matches no orientation constant, which forces the first orientation_change call to apply
     * its layout.
     */
    private int player_orientation = -1;

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("tag");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("tag");
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before initView registered the sensor.
        if (cnAccelerometerSensor != null) {
            cnAccelerometerSensor.unregister();
        }
        super.onDestroy();
        LogUtil.d("tag");
    }

    @Override
    public boolean keyPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("KeyEvent.KEYCODE_BACK");
            // Only the key-up of back is consumed, and only outside portrait; the down event and
            // portrait back presses go to super.keyPress.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.d("KeyEvent.ACTION_UP");
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    orientation_change(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }
        }
        return super.keyPress(keyCode, event);
    }

    @Override
    public void backPressed() {
        LogUtil.v("backPressed");
        // Same rule as the controller's back button: landscape returns to portrait before the
        // activity handles back.
        if (is_portrait) {
            getActivity().onBackPressed();
        } else {
            orientation_change(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    /**
     * Shows one url in a WebView; the host activity must implement Callbacks to receive tapped
     * links.
     */
    public static class H5webFragment extends BaseFragment {

        private WebView mWebView;
        private ProgressBar mProgressBar;
        private String addressUrl;
        private H5WebView h5WebView;
        private Callbacks callbacks;

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        /**
         * Receives each link the user taps in the page, so the host can switch the playing video.
         */
        public interface Callbacks {
            void updateVideo(String url);
        }

        public static H5webFragment newInstance(String url) {
            H5webFragment fragment = new H5webFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast throws ClassCastException if the activity does not implement Callbacks, so
            // any host of this fragment must implement it.
            callbacks = (Callbacks) activity;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared on detach so the WebViewClient's null check stops forwarding links to an
            // activity that is gone.
            callbacks = null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = null;
            if (inflater != null) {
                view = inflater.inflate(R.layout.html5_webview, container, false);
            }
            // An empty url closes the whole host activity instead of showing an empty page.
            if (!getArguments().getString("url").equals("")) {
                mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progressbar);
                mWebView = (WebView) view.findViewById(R.id.main_content);
                mWebView.getSettings().setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LogUtil.d("webView debug mode!!");
                    if (LogUtil.DEBUG)
                        WebView.setWebContentsDebuggingEnabled(true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 on, http resources are never loaded inside https pages, and
                    // third-party cookies are accepted for this view.
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptThirdPartyCookies(mWebView, true);
                }
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true for every url keeps the WebView on its page; the link is
                        // only handed to the host, and only when it is non-empty and an activity
                        // is attached.
                        if (!TextUtils.isEmpty(url) && callbacks != null) {
                            LogUtil.d("callbacks");
                            callbacks.updateVideo(url);
                        }
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Only a failure of the page's own url swaps in the bundled error page and
                        // toasts; failures of other urls go to the default handling.
                        if (addressUrl.equals(failingUrl)) {
                            mWebView.loadUrl("file:///android_asset/404.html");
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        } else {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }
                    }
                });
                // addressUrl is set before loadUrl, so onReceivedError always has it to compare
                // against when the load fails.
                addressUrl = getArguments().getString("url");
                LogUtil.d(addressUrl + " addressUrl");
                mWebView.loadUrl(addressUrl);
            } else {
                getActivity().finish();
            }
            return view;
        }
    }
}
