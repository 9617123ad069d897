/*
 * Shows a web page in a WebView and turns links the page navigates to into native actions:
 * payment, login prompts, order forms, order saving and cancelling, dialing, sign-up dialogs,
 * comment submission and event editing. newInstance puts the URL, and optionally a type, into the
 * arguments. onCreateView calls initView, which configures the WebView, installs a WebViewClient
 * and loads that URL. shouldOverrideUrlLoading tests substrings of each non-null URL in a fixed
 * if-else chain. Several branches send the URL through HttpRequest, and the Volley listener fields
 * then hide the shared progress dialog, show a toast and may load another page or finish the host
 * activity.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.model.SaveOrderResult;
import www.project.golf.model.TeamActivies;
import www.project.golf.ui.ActiviesLaunchActivity;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.widget.H5WebView;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;
import www.project.golf.util.ParamatersUtils;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.wxPayUtil;

public class H5WebViewFragment extends BaseFragment {

    private View view;
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private H5WebView h5WebView;
    private SharedPreferencesHelper sph;
    private Context mContext;
    /**
     * Static, so one map is shared by every instance of this fragment; the toPay, meetApply and
     * ideaOthers branches each overwrite it with the query parameters of the URL they are parsing.
     */
    private static HashMap<String, String> mHashMap;
    /**
     * Prefix for the order confirmation page; saveOrderListener appends the order id returned by
     * the server and loads the result in this WebView.
     */
    private String orderInfoUrl = "https://app.example:8443/golfBack/bookcourse/book-course!confirm.action?orderInfoBean.orderInfoId=";
    /**
     * Set from the "url" argument just before the first load; onReceivedError compares failing
     * URLs against it and the meetApply branch reads invitationId from it.
     */
    private String addressUrl;
    private ProgressDialog mProgressDialog = null;
    private MaterialDialog mMaterialDialog;
    /**
     * Phone number taken from a tel: link, kept in a field so the dialog's positive-button handler
     * can read it after shouldOverrideUrlLoading has returned.
     */
    private String number;
    private String applyName;
    private EditText et_apply;
    private String invationId;
    /**
     * Last URL passed to shouldOverrideUrlLoading, assigned before the null check, so it can hold
     * null; public, so it is readable from outside the fragment.
     */
    public String tempUrl;
    private String cancelUrl = null;

    /**
     * The context stored here is replaced by getActivity() in onCreateView.
     */
    public static H5WebViewFragment newInstance(Context context, String webUrl) {
        H5WebViewFragment mFragment = new H5WebViewFragment();
        mFragment.mContext = context;
        Bundle args = new Bundle();
        args.putString("url", webUrl);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * 打开H5页面
     * 
     * @param context
     * @param webUrl
     * @param type
     *            传入type时同样加载url（新建的WebView没有可刷新的页面）
     * @return
     */
    public static H5WebViewFragment newInstance(Context context, String webUrl, String type) {
        H5WebViewFragment mFragment = new H5WebViewFragment();
        mFragment.mContext = context;
        Bundle args = new Bundle();
        args.putString("url", webUrl);
        args.putString("type", type);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.html5_webview, container, false);
        // Overwrites the context from newInstance; a fragment recreated by the system through its
        // default constructor gets its context only here.
        mContext = getActivity();
        sph = SharedPreferencesHelper.getInstance(getActivity());
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        // An empty URL finishes the host activity instead of building the WebView.
        if (!getArguments().getString("url").equals("")) {
            mWebView = (WebView) view.findViewById(R.id.main_content);

            mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progressbar);
            // init must run before showProgress, because showProgress does nothing while
            // mProgressDialog is still null.
            init();
            showProgress();
            // Remote debugging of WebView contents needs KitKat or later and is switched on only
            // when LogUtil.DEBUG is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LogUtil.d("webView debug mode!!");
                if (LogUtil.DEBUG) {
                    mWebView.setWebContentsDebuggingEnabled(true);// webView debug mode!!
                }
            }
            // From Lollipop on, WebView blocks mixed content and third-party cookies by default,
            // so both are allowed explicitly here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }
            mWebView.getSettings().setJavaScriptEnabled(true);
            // With the app cache off and LOAD_NO_CACHE, loads go to the network instead of reusing
            // cached pages.
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    // Hides the progress dialog once a .jpg resource starts loading, but only when
                    // LogUtil.TEST_DEBUG is set; otherwise onPageFinished is what hides it.
                    if (url.indexOf(".jpg") > 0) {
                        if (LogUtil.DEBUG)
                            LogUtil.d(url);
                        if (LogUtil.TEST_DEBUG) {
                            hideProgress();
                        }
                    }

                }

                // Returning false lets the WebView load the URL itself; returning true means the
                // app handled it. Branches are tested top to bottom and the first match wins, so a
                // URL containing several keywords is handled by the earliest one. Branches without
                // their own return fall through to the return true after the chain.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (LogUtil.DEBUG)
                        Log.e("Volley", "" + url);
                    tempUrl = url;
                    if (url != null) {
                        // Payment link: the decoded query supplies the order id, name and price.
                        // The order id and the WEB order type are saved in preferences, payment is
                        // started through wxPayUtil, and the host activity is finished.
                        if (url.indexOf("toPay.action") > -1) {
                            mHashMap = ParamatersUtils.getParamHashMap(URLDecoder.decode(url));
                            String orderInfoID = mHashMap.get("orderInfoBean.orderInfoId");
                            String body = mHashMap.get("name");
                            String strPrice = mHashMap.get("price");
                            int price = 0;
                            // price=128.50 is cut at the dot to "128" and parsed to 128; a missing
                            // or empty price leaves 0. Integer.parseInt throws
                            // NumberFormatException if what remains is not an integer.
                            if (strPrice != null && !"".equals(strPrice) && strPrice.length() > 0) {
                                // 只取整数部分
                                if (strPrice.indexOf(".") > -1) {
                                    strPrice = strPrice.substring(0, strPrice.indexOf("."));
                                }
                                price = Integer.parseInt(strPrice);
                            }
                            sph.setValue("ORDERINFOID", orderInfoID);
                            sph.setValue("ORDER_TYPE", "WEB");
                            wxPayUtil.getInstance(getActivity()); // 获取实例
                            wxPayUtil.wechatPay(body, price); // 发起微信支付
                            getActivity().finish();
                        } else if ((url.indexOf("addOrderInfo.action") > 0 || url.indexOf("saveOrder.action") > 0) && GolfApplication.getsInstance().getActiveAccount() == null) {
                            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        } else if (url.indexOf("addOrderInfo.action") > 0) {
                            tempUrl = url;
                            LogUtil.d("填写订单页面");
                            // Cuts the URL one character before "title", dropping that separator
                            // and everything after it: .../addOrderInfo.action?id=5&title=abc
                            // becomes .../addOrderInfo.action?id=5.
                            if (url.indexOf("title") > 0) {
                                url = url.substring(0, url.indexOf("title") - 1);
                            }
                            // Parameters are added only when absent, so a URL that already
                            // contains userId or cardTypeId keeps its own values; cardTypeId comes
                            // from the EXCLUSIVEID_ preference.
                            if (url.indexOf("userId") < 0) {
                                url = url + "&orderInfoBean.userId=" + GolfApplication.getsInstance().getActiveAccount().getUserId();
                            }
                            if(url.indexOf("cardTypeId") < 0){
                            	String  exclusiveid = SharedPreferencesHelper.getInstance(mContext).getValue("EXCLUSIVEID_");
                            	url = url+"&cardTypeId="+exclusiveid;
                            }
                            // The edited URL opens in a new ThirdWebViewActivity; this WebView
                            // stays on its current page.
                            getActivity().startActivity(new Intent(getActivity(), ThirdWebViewActivity.class).putExtra("title", "填写订单").putExtra("url", url));
                        } else if (url.indexOf("gotoAddOthers.action") > 0) {
                            ((ThirdWebViewActivity) getActivity()).setCustomTitle("添加打球人");
                            // Returning false lets this WebView load the add-player page. The
                            // title change just above needs a ThirdWebViewActivity host, since the
                            // cast fails otherwise.
                            return false;
                        } else if (url.indexOf("saveOrder.action") > 0) {
                            // Same parameter completion as the addOrderInfo branch, but the user
                            // id goes in as orderSavePrams.userId. The order is then sent with
                            // HttpRequest instead of being loaded, and saveOrderListener or
                            // errorListener takes over.
                            if (url.indexOf("userId") < 0) {
                                url = url + "&orderSavePrams.userId=" + GolfApplication.getsInstance().getActiveAccount().getUserId();
                            }
                            if(url.indexOf("cardTypeId") < 0){
                            	String  exclusiveid = SharedPreferencesHelper.getInstance(mContext).getValue("EXCLUSIVEID_");
                            	url = url+"&cardTypeId="+exclusiveid;
                            }
                            LogUtil.d("提交订单页面");
                            showProgress();
                            HttpRequest.saveOrder(getActivity(), url, saveOrderListener, errorListener);
                        } else if (url.indexOf("confirm.action") > 0) {
                            return false;
                        } else if (url.indexOf("getPaySuccessPage.action") > 0) {
                            return false;
                        } else if (url.indexOf("toRepayPage.action") > 0) {
                            return false;
                        } else if (url.indexOf("amap") > 0) {
                            getActivity().startActivity(
                                    new Intent(getActivity(), UploadPhotoWebViewActivity.class).putExtra("title", "地图").setData(
                                            Uri.parse(url + "&from=" + sph.getValue("LATITUDE") + "," + sph.getValue("LONGITUDE"))));

                        } else if (url.indexOf("weiunipay.php") > 0) {
                            return false;
                        } else if (url.startsWith("tel:")) {// 判断是否电话
                            number = url.replace("tel:", "");
                            if (number != null) {
                                number = number.trim();
                                mMaterialDialog = new MaterialDialog(getActivity()).setMessage("拨打电话:" + number).setPositiveButton("拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMaterialDialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                        getActivity().startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMaterialDialog.dismiss();
                                    }
                                });
                                mMaterialDialog.show();
                            }
                            return true;
                        } else if (url.indexOf("meetApply") > 0) {
                            mMaterialDialog = new MaterialDialog(getActivity());
                            final View v_apply = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_apply, null);
                            et_apply = (EditText) v_apply.findViewById(R.id.et_apply);
                            // invationId keeps its previous value when addressUrl has no
                            // invitationId parameter.
                            if (addressUrl != null && addressUrl.indexOf("invitationId") > 0) {
                                mHashMap = ParamatersUtils.getParamHashMap(addressUrl);
                                invationId = mHashMap.get("invitationId");

                            }
                            mMaterialDialog.setTitle("报名信息").setContentView(v_apply).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    applyName = et_apply.getText().toString();
                                    // The request is sent and the activity finished in the same
                                    // click, so normalDataListener may run after the activity is
                                    // gone; it toasts through the application context, which does
                                    // not depend on the activity.
                                    HttpRequest.meetApply(GolfApplication.getsInstance().getActiveAccount().getUserId(), invationId, applyName,
                                            normalDataListener, errorListener);
                                    mMaterialDialog.dismiss();
                                    getActivity().finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });
                            mMaterialDialog.show();
                            // Called as soon as the dialog is shown, with the decoded link and the
                            // fragment's starting URL.
                            ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url), getArguments().getString("url"));

                        } else if (url.indexOf("checkApply.action") > 0) {
                            // checkApply and cancelOrder show the progress dialog and send the URL
                            // as a request; the result listener decides what happens next.
                            showProgress();
                            HttpRequest.checkApply(getActivity(), url, checkApplyListener, errorListener);
                            return true;
                        } else if (url.indexOf("cancelOrder.action") > 0) {
                            showProgress();
                            HttpRequest.cancelOrder(getActivity(), url, cancelOrderListener, cancelErrorListener);
                            return true;
                        } else if (url.indexOf("type=activites") > -1) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ThirdWebViewActivity.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("url", url);
                            startActivity(intent);
                            return true;
                        } else if (url.indexOf("type=saveCourtComment") > -1) {
                            // Drops the character before "type=saveCourtComment" and everything
                            // after, e.g. ...save.action?id=3&type=saveCourtComment becomes
                            // ...save.action?id=3, and submits that URL as the comment request.
                            final String saveCourtComentUrl = url.substring(0, url.indexOf("type=saveCourtComment") - 1);
                            showProgress();
                            HttpRequest.saveCourtComment(getActivity(), saveCourtComentUrl, saveCourtComentListener, saveCourtComentErrorListener);
                            return true;

                        } else if (url.indexOf("type=weChatPay") > -1) {
                            // The link is neither loaded nor handled natively.
                            return true;

                        } else if (url.indexOf("addSuccess.action") > -1) {
                            return false;
                        } else if (url.indexOf("type=eventEdit") > -1) {
                            // Event edit data is fetched without the progress dialog;
                            // teamActiviesEditListener opens the editor.
                            HttpRequest.teamActiviesEdit(getActivity(), url, teamActiviesEditListener, teamActiviesEditError);
                            return true;
                        } else if (url.indexOf("type=ideaOthers") > -1) {
                            // The user id is appended directly to the end of the URL, so the link
                            // must end with a parameter name and "=".
                            if (null != GolfApplication.getsInstance().getActiveAccount()) {
                                url = url + GolfApplication.getsInstance().getActiveAccount().getUserId();
                            }

                            Log.d("url", "进入页面" + url);
                            if (null != GolfApplication.getsInstance().getActiveAccount()) {
                                mHashMap = ParamatersUtils.getParamHashMap(url);
                                // userName is decoded twice, so a value encoded twice, such as
                                // %2520, ends as a single space; a missing userName gives an empty
                                // title.
                                String userName = mHashMap.containsKey("userName") ? mHashMap.get("userName") : "";
                                if (!"".equals(userName)) {
                                    userName = URLDecoder.decode(URLDecoder.decode(userName));
                                }

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), IdeaWebViewActivity.class);
                                intent.putExtra("title", userName);
                                intent.setData(Uri.parse(url));
                                intent.putExtra("type", "ideaOthers");
                                getActivity().startActivity(intent);
                            } else {
                                // Without a signed-in user the login screen opens instead.
                                getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                            }
                            return true;
                        } else {
                            // Any other link is passed, decoded, to ActivityJumper.HtmlJumpByType
                            // together with the starting URL, and the WebView does not load it.
                            ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url), getArguments().getString("url"));
                        }
                        return true;
                    } else {
                        // A null URL is neither loaded nor handled.
                        return true;
                    }

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the dialog after every finished page load, including the 404 page
                    // loaded on error.
                    hideProgress();

                }

                // Only a failure of the starting URL is replaced with the bundled 404 page and a
                // network-error toast; failures of other URLs go to the default handler.
                // addressUrl is assigned before the first loadUrl, so it is set by the time this
                // runs.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    hideProgress();
                    if (addressUrl.equals(failingUrl)) {
                        mWebView.loadUrl("file:///android_asset/404.html");
                        // getResources also needs an attached fragment, so the toast is skipped
                        // once the activity is gone.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    } else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                };

            });
            addressUrl = getArguments().getString("url");

            // With or without a type, the new WebView has no page to reload, so the URL is loaded.
            mWebView.loadUrl(addressUrl);
        } else {
            getActivity().finish();
        }

    }

    /**
     * Both reload methods do nothing before onCreateView has created the WebView.
     */
    public void reloadWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Loads a different URL without changing addressUrl, so onReceivedError still treats only the
     * starting URL's failures as page errors.
     */
    public void reloadWebView(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Creates the dialog once, and later calls keep the existing one. Without an attached activity
     * it stays null, and showProgress and hideProgress then do nothing.
     */
    private void init() {
        if (mProgressDialog == null && getActivity() != null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getResources().getString(R.string.loading_wait));
        }
    }

    /**
     * Guards against a detached fragment and an already visible dialog, so repeated calls from
     * several branches show one dialog.
     */
    private void showProgress() {
        if (getActivity() != null) {
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * May be called from any listener or callback, even when no dialog is showing; it returns
     * without action when detached.
     */
    private void hideProgress() {
        if (getActivity() != null) {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Result of meetApply; the host activity has already been finished when this runs, hence the
     * application context.
     */
    Listener<NormalData> normalDataListener = new Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (response != null)
                Toast.makeText(GolfApplication.getsInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * On errorCode "0" the page switches to the order confirmation for the returned order id, e.g.
     * order id 42 loads orderInfoUrl followed by 42. The server message is toasted either way, and
     * a null response leaves the dialog showing.
     */
    Listener<SaveOrderResult> saveOrderListener = new Listener<SaveOrderResult>() {
        @Override
        public void onResponse(SaveOrderResult response) {
            if (getActivity() == null) return;
            if (response != null) {
                hideProgress();
                if (orderInfoUrl != null && "0".equals(response.getErrorCode())) {
                    mWebView.loadUrl(orderInfoUrl + response.getData().getOrderId());
                }
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * On success, shows a toast and loads the apply view page for the invitation id returned in
     * data; on a non-zero code nothing happens and the progress dialog stays open.
     */
    Listener<NormalData> checkApplyListener = new Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (getActivity() == null) return;
            if (response != null) {
                if ("0".equals(response.getErrorCode())) {
                    Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    mWebView.loadUrl("https://app.example:8443/golfBack/invitation/invitation-user!viewApply.action?invitationId=" + response.getData());
                }
            }
        }
    };
    /**
     * The host activity is finished whatever the outcome, after toasting the data field of a
     * non-null response.
     */
    Listener<NormalData> cancelOrderListener = new Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (getActivity() == null) return;
            if (response != null) {
                if ("0".equals(response.getErrorCode())) {
                    hideProgress();

                }
                Toast.makeText(getActivity(), response.getData(), Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();
        }
    };
    /**
     * A success code closes the host activity; in both cases the server message is toasted, and a
     * null response shows a generic failure toast.
     */
    Listener<NormalData> saveCourtComentListener = new Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (getActivity() == null) return;
            hideProgress();
            if (response != null) {
                if ("0".equals(response.getErrorCode())) {
                    getActivity().finish();
                }
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Opens ActiviesLaunchActivity with the returned object as the serializable "obj" extra and
     * Edit set to "1"; a response without data shows a cannot-edit toast.
     */
    Listener<TeamActivies> teamActiviesEditListener = new Listener<TeamActivies>() {

        @Override
        public void onResponse(TeamActivies response) {
            if (getActivity() == null) return;
            if (response != null && response.getData() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("obj", response.getData());

                getActivity().startActivity(new Intent(getActivity(), ActiviesLaunchActivity.class).putExtras(bundle).putExtra("Edit", "1"));
            } else {
                Toast.makeText(getActivity(), "无法编辑", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * A failed edit lookup shows the same cannot-edit toast.
     */
    ErrorListener teamActiviesEditError = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "无法编辑", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Failure of the comment request toasts and then closes the dialog shown before the request.
     */
    ErrorListener saveCourtComentErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            hideProgress();

        }
    };
    /**
     * Failure of cancelOrder leaves the host activity open, unlike cancelOrderListener.
     */
    ErrorListener cancelErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "取消订单失败", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    };

    /**
     * Shared error handler for saveOrder, meetApply and checkApply. It toasts Volley's message
     * through the application context, so it needs no activity, and hideProgress does its own
     * detached check.
     */
    ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(GolfApplication.getsInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    };

}
