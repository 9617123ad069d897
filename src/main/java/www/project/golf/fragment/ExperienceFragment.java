/*
 * Shows golf experience posts in a pull-to-refresh WebView, with a title popup that switches
 * between three server lists and page links that open native screens. initView sets up the
 * WebView, syncs the session cookie and installs a WebViewClient. That client's
 * shouldOverrideUrlLoading checks clicked URLs for "type=" markers to log out, confirm a deletion,
 * or open IdeaWebViewActivity or the login screen. The tab index ideaId and the ideaUrl array are
 * shared by the first load, pull-to-refresh, updateWebView, the error handler and the popup
 * adapter. setIdeaUrlUser rewrites the user id in every URL before a load. onResume reloads the
 * page once after a post was released.
 */
package www.project.golf.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.model.UserDataAccount;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.photo.IdeaReleaseActivity;
import www.project.golf.ui.widget.H5WebView;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;
import www.project.golf.util.ParamatersUtils;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.UiUtils;

public class ExperienceFragment extends BaseFragment {

    private View views;
    /**
     * Static, and set only while null, so every later instance of this fragment reuses the first
     * activity it was attached to for toasts and cookie syncing.
     */
    private static Context mContext;
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView mWebView;
    @InjectView(R.id.tv_left)
    TextView tv_left;
    @InjectView(R.id.action_bar_back)
    LinearLayout action_bar_back;
    @InjectView(R.id.custom_title)
    TextView custom_title;
    @InjectView(R.id.tv_Release)
    TextView tv_Release;
    private H5WebView h5WebView;
    private PopupWindow mIdeaPopup;
    /**
     * The user id is read when the fragment is constructed, "0" if no account is active then.
     * setIdeaUrlUser puts the id of the account active later into ideaUrl.
     */
    private String ideaHomeUrl = "https://mo.teetime.example:8443/golfBack/courtexperience/court-experience!getExperList.action?experienceVo.userId="
            + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");
    private String ideaMineUrl = "https://mo.teetime.example:8443/golfBack/courtexperience/court-experience!getMyownExper.action?experienceVo.userId="
            + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");
    private String ideaFriendUrl = "https://mo.teetime.example:8443/golfBack/courtexperience/court-experience!getMyFriendExper.action?experienceVo.userId="
            + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");
    private static final int load_media = 1;
    private ProgressDialog mProgressDialog = null;
    /**
     * Tab titles, matched to ideaUrl by index; ideaId indexes both arrays.
     */
    private String[] ideaTab = {"心得首页", "我的心得", "好友心得"};
    /**
     * Built from the three fields above, which works because Java runs field initializers in
     * textual order, so those strings are already set here.
     */
    private String[] ideaUrl = {ideaHomeUrl, ideaMineUrl, ideaFriendUrl};
    /**
     * Index of the list on screen, 0 being the first tab; only a popup row click changes it.
     */
    private int ideaId = 0;
    /**
     * Title put into custom_title by onCreateView, so a recreated view keeps the chosen tab's
     * name.
     */
    private String strIdeaTab = ideaTab[0];
    private String userName;
    private static final int TO_REFRESH = 1;
    /**
     * Static map of the query parameters of the last URL seen by shouldOverrideUrlLoading; only
     * the ideaOthers branch reads it, to get userName.
     */
    private static HashMap<String, String> mHashMap;
    /**
     * A pull gesture goes through load_data(TO_REFRESH), which reloads the current tab's URL.
     */
    private PullToRefreshBase.OnRefreshListener<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            load_data(TO_REFRESH);
        }
    };
    private SharedPreferencesHelper sph;
    /**
     * Logs the raw response body and does nothing else.
     */
    Response.Listener<String> logOut_listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            LogUtil.d(response);
        }
    };

    /**
     * Logs and toasts the Volley error message; the WebViewClient below declares its own
     * errorListener, which hides this one inside that class.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.d(error.getMessage());
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        views = inflater.inflate(R.layout.fragment_experience, container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        // Injection must run before custom_title, tv_Release and action_bar_back are used on the
        // next lines, or those fields are still null.
        ButterKnife.inject(this, views);
        sph = SharedPreferencesHelper.getInstance(getActivity());
        custom_title.setText(strIdeaTab);
        tv_Release.setVisibility(View.VISIBLE);
        action_bar_back.setVisibility(View.GONE);
        // Builds the WebView and starts loading the current tab.
        initView();

        return views;

    }

    /**
     * Order matters: the progress dialog is created, the user id is written into the URLs and the
     * loading view is shown. Then the WebView is configured and its client installed before
     * loadUrl, so the first page already passes through the handlers below.
     */
    private void initView() {
        init();
        setIdeaUrlUser();
        showLoad(views);
        mPullRefreshWebView = (PullToRefreshWebView) views.findViewById(R.id.main_content);

        mPullRefreshWebView.setOnRefreshListener(refreshListener);
        mWebView = mPullRefreshWebView.getRefreshableView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Every load goes to the network, so a reload after a delete or release shows the server's
        // current list.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Copies the stored session id into the WebView cookie store for path "/" so the pages see
        // the logged-in session. When the id is empty, syncCookie is still called and its result
        // is only logged.
        if (!TextUtils.isEmpty(GolfApplication.getsInstance().getJessionId())) {
            GolfApplication.getsInstance().syncCookie(mContext, "/", GolfApplication.getsInstance().getJessionId());
        } else {
            LogUtil.d("seesion id 为空" + GolfApplication.getsInstance().syncCookie(mContext, "/", GolfApplication.getsInstance().getJessionId()));
        }
        // setWebContentsDebuggingEnabled exists from API 19, and it is switched on only when
        // LogUtil.DEBUG is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LogUtil.d("webView debug mode!!");
            if (LogUtil.DEBUG) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Mixed-content mode and third-party cookie acceptance are API 21 settings, so older
        // devices keep the WebView defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容，并接受第三方Cookie
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        if (LogUtil.TEST_DEBUG) {
        }
        mWebView.setWebViewClient(new WebViewClient() {
            /*删除心得回调*/
            Response.Listener<NormalData> deletetListener = new Response.Listener<NormalData>() {
                @Override
                public void onResponse(NormalData response) {
                    if (response.getErrorCode().equals("0")) {
                        Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                        mWebView.reload();
                    } else {
                        Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // Network or server failure of the delete request; only a failure toast is shown.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            };

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SslCertificate sc = mWebView.getCertificate();

                if (sc != null) {
                    LogUtil.d(sc.getIssuedBy().getCName() + "\n" + sc.getIssuedTo().getCName() + "\n" + sc.getIssuedTo().getDName());
                } else {
                    LogUtil.d("证书为空");
                }
                hideConection(views);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
                LogUtil.d("登录请求" + realm + view.getUrl());
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String flag = request.getRequestHeaders().get("isValid");
                if (LogUtil.DEBUG)
                    if (!TextUtils.isEmpty(flag)) {
                        LogUtil.d(flag);
                    }
                if ("true".equals(flag)) {
                    HuanxinLoginUtil.logOut(getActivity());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if(LogUtil.DEBUG){
                    LogUtil.d("证书有问题!");
                    if (error == null) {
                        LogUtil.d("该证书有效。");
                    }
                    if (error.hasError(SslError.SSL_UNTRUSTED)) {
                        LogUtil.d("\"该证书并非来自可信的授权中心。\"");
                    }
                    if (error.hasError(SslError.SSL_IDMISMATCH)) {
                        LogUtil.d("网站的名称与证书上的名称不一致。");
                    }
                    if (error.hasError(SslError.SSL_EXPIRED)) {
                        LogUtil.d("该证书已过期。");
                    }
                    if (error.hasError(SslError.SSL_NOTYETVALID)) {
                        LogUtil.d("该证书尚未生效。");
                    }
                    if (error.hasError(SslError.SSL_DATE_INVALID)) {
                        LogUtil.d("该证书的日期无效。");
                    }
                    if (error.hasError(SslError.SSL_INVALID)) {
                        LogUtil.d("该证书无效。");
                    }else{
                        LogUtil.d("未知证书错误。");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Refreshed on every non-empty URL, so mHashMap always holds the last clicked
                    // link's parameters.
                    mHashMap = ParamatersUtils.getParamHashMap(url);
                    // The server page signals an expired session; a signed-in user is logged out
                    // and sent to login, while a signed-out user gets no reaction.
                    if (url.indexOf("type=sessionError") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            LogUtil.d("用户seesion失效,重新登录");
                            HuanxinLoginUtil.logOut(getActivity());
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=deleteExperience") > -1) {
                        if (LogUtil.DEBUG) {
                            Log.d("Volley", url);
                        }
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            Uri uri = Uri.parse(url);
                            final String exId = uri.getQueryParameter("experienceVo.experienceId");
                            final String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
                            UiUtils.showDialog(R.string.dialog_title_delete, R.string.dialog_content_delete, R.string.dialog_ok_delete, R.string.dialog_cancel_delete, getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();//取消
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    HttpRequest.DeleteXinde(getActivity(), exId, userId, deletetListener, errorListener);
                                }
                            });
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaDetail") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "心得详情").setData(Uri.parse(url)).putExtra("type", "ideaDetail"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaAttention") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "我关注的好友").setData(Uri.parse(url)).putExtra("type", "ideaAttention"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaFans") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "我的粉丝").setData(Uri.parse(url)).putExtra("type", "ideaFans"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaMessage") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "查看留言").setData(Uri.parse(url)).putExtra("type", "ideaMessage"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaAddFriend") > -1) {
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "添加好友").setData(Uri.parse(url)).putExtra("type", "ideaAddFriend"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaMine") > -1) {
                        UserDataAccount userDataAccount = GolfApplication.getsInstance().getActiveAccount();
                        if (userDataAccount != null && !TextUtils.isEmpty(userDataAccount.getUserId())) {
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "我的心得").setData(Uri.parse(url)).putExtra("type", "ideaMine"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    } else if (url.indexOf("type=ideaOthers") > -1) {
                        // The title comes from the link's userName parameter. The single-argument
                        // URLDecoder.decode uses the platform default charset.
                        if (GolfApplication.getsInstance().getActiveAccount() != null) {
                            userName = mHashMap.get("userName");
                            if (!TextUtils.isEmpty(userName)) {
                                // 用户名经过两次URL编码
                                userName = URLDecoder.decode(URLDecoder.decode(userName));
                            }
                            Log.d("ExperienceFragment", url);
                            getActivity().startActivity(new Intent(getActivity(), IdeaWebViewActivity.class).putExtra("title", "" + userName).setData(Uri.parse(url)).putExtra("type", "ideaOthers"));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showConnectionFail(getView(), R.string.load_fail, load_media);
                // The comparison works because loadUrl and setIdeaUrlUser both use this same
                // array.
                if (ideaUrl[ideaId].equals(failingUrl)) {
                    LogUtil.d("错误URL " + failingUrl);
                    mWebView.loadUrl("file:///android_asset/404.html");
                    Toast.makeText(view.getContext(), getResources().getString(R.string.error_network_msg), Toast.LENGTH_SHORT).show();

                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (url.indexOf(".jpg") > 0) {
                    if (LogUtil.DEBUG) {
                        LogUtil.d(url);
                    }
                    if (LogUtil.TEST_DEBUG) {
                        hideConection(views);
                    }
                }
            }
        });
        mWebView.loadUrl(ideaUrl[ideaId]);
    }


    /**
     * For callers to use after the signed-in account changes. Before the view exists, mWebView is
     * null and nothing happens; otherwise the ids are rewritten and the current tab reloads.
     */
    public void updateWebView() {
        if (mWebView != null) {
            setIdeaUrlUser();
            showLoad(views);
            mWebView.loadUrl(ideaUrl[ideaId]);
        }
    }

    /**
     * Replaces the user id at the end of each ideaUrl entry with the active account's ("0" when
     * signed out), so a login after the fragment was made reaches the lists.
     */
    private void setIdeaUrlUser() {
        // "0" stands for no signed-in user, the same default used by the field initializers.
        String userId = GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0";
        for (int i = 0; i < ideaUrl.length; i++) {
            // Keeps everything up to and including the last '=' and appends the id. For example
            // "...experienceVo.userId=0" with user "57" becomes "...experienceVo.userId=57". This
            // only holds while the user id is the final parameter.
            ideaUrl[i] = ideaUrl[i].substring(0, ideaUrl[i].lastIndexOf('=') + 1) + userId;
        }
    }

    /**
     * Creates the progress dialog once; later calls keep the existing one.
     */
    private void init() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getResources().getString(R.string.loading_wait));
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls open a single
     * dialog.
     */
    private void showProgress() {

        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Skipped once the fragment is detached from its activity, because the dialog's window belongs
     * to that activity.
     */
    private void hideProgress() {
        if (getActivity() != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /*心得分类pop*/
    public void initIdeaPopupWindow() {
        // A fresh popup is built on every open, so its rows always reflect the current ideaUrl and
        // tab state.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_identity, null, false);
        mIdeaPopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIdeaPopup.setAnimationStyle(R.style.AnimationPreview);
        // Focusable and outside-touchable, so a touch outside the popup or the back key closes it.
        mIdeaPopup.setFocusable(true);
        mIdeaPopup.setOutsideTouchable(true);
        // Touches that reach the popup's root view close it and clear the reference. Returning
        // false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIdeaPopup != null && mIdeaPopup.isShowing()) {
                    mIdeaPopup.dismiss();
                    mIdeaPopup = null;
                }
                return false;
            }
        });
        ListView lv_identity = (ListView) customView.findViewById(R.id.lv_identity);

        // The adapter takes ideaUrl only for its row count; row labels come from ideaTab at the
        // same index.
        IdentityPopupAdapter identityPopupAdapter = new IdentityPopupAdapter(getActivity(), ideaUrl);
        lv_identity.setAdapter(identityPopupAdapter);
    }

    @OnClick({R.id.custom_title, R.id.tv_Release})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.custom_title:
                if (mIdeaPopup != null && mIdeaPopup.isShowing()) {
                    mIdeaPopup.dismiss();
                } else {
                    initIdeaPopupWindow();
                    mIdeaPopup.showAsDropDown(tv_left, 0, 5);
                }
                break;
            case R.id.tv_Release:
                getActivity().startActivity(new Intent(getActivity(), IdeaReleaseActivity.class));
                break;
        }
    }

    @Override
    protected void load_data(int id) {
        super.load_data(id);
        if (TO_REFRESH == id) {
            showLoad(views);
            LogUtil.d("刷新");
            mWebView.loadUrl(ideaUrl[ideaId]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int releaseSuccess = sph.getIntValue("RELEASE_SUCCESS");
        if (1 == releaseSuccess && mWebView != null) {
            mWebView.reload();
            sph.setValue("RELEASE_SUCCESS", 0);
        }
    }

    /**
     * One row per ideaUrl entry, labeled from the outer ideaTab. getItem and getItemId return
     * placeholders, and the click handling uses only the row position.
     */
    public class IdentityPopupAdapter extends BaseAdapter {
        private Context context;
        private String[] ideaUrls;
        private LayoutInflater inflater;

        public IdentityPopupAdapter(Context context, String[] ideaUrl) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            ideaUrls = ideaUrl;
        }


        @Override
        public int getCount() {
            return ideaUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Standard holder reuse: views are looked up once when a row is inflated and fetched
            // from the tag when it is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_identity_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_identity_name = (TextView) convertView.findViewById(R.id.tv_identity_name);
                holder.line = convertView.findViewById(R.id.v_line);
                holder.ll_identity = (LinearLayout) convertView.findViewById(R.id.ll_identity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches hide the divider, so no row shows it.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            if (ideaUrls.length > 0) {
                holder.tv_identity_name.setText(ideaTab[position]);
                /**
                 *点击切换心得分类
                 */
                holder.ll_identity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A signed-out user is sent to login and the tab stays unchanged.
                        // Otherwise the title, ideaId and loaded URL switch together, the loading
                        // view is shown and the popup closes.
                        if (position >= 0) {
                            if (GolfApplication.getsInstance().getActiveAccount() == null) {
                                getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                            } else {
                                strIdeaTab = ideaTab[position];
                                custom_title.setText(strIdeaTab);
                                ideaId = position;
                                mWebView.loadUrl(ideaUrl[ideaId]);
                                showLoad(views);
                                if (mIdeaPopup != null && mIdeaPopup.isShowing()) {
                                    mIdeaPopup.dismiss();
                                }
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's label, divider and clickable container so getView avoids repeated
         * findViewById calls.
         */
        public class ViewHolder {
            public TextView tv_identity_name;
            public View line;
            public LinearLayout ll_identity;
        }
    }

}
