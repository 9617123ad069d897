/*
 * Handles the WeChat SDK payment result that arrives by intent and shows it in one of two ways,
 * chosen by the "ORDER_TYPE" value in SharedPreferencesHelper. For "NATIVE" it switches between
 * the success and fail panels; for any other type it builds a result-page URL from the stored
 * "ORDERINFOID" and loads it in the embedded WebView. handleIntent in onCreate and onNewIntent
 * passes the result to onResp. The WebView client then intercepts links from that page, which can
 * start another WeChat payment, open order screens, cancel an order or post a comment. The Volley
 * listeners below close the progress dialog and may finish the activity.
 */
package www.project.golf.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.ParamatersUtils;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.ToastUtil;
import www.project.golf.util.wxPayUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
	@InjectView(R.id.rl_submitSuccess)
	RelativeLayout rl_submitSuccess;
	@InjectView(R.id.rl_submitFail)
	RelativeLayout rl_submitFail;
	private SharedPreferencesHelper sph;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	private WebView wv_webview;
	private LinearLayout action_bar_back;
	private TextView custom_title;
	// 支付链接中解析出的参数
	private static HashMap<String, String> mHashMap;

	/**
	 * Each base URL ends in "orderInfoId=", so the stored order ID is appended directly to form
	 * the full address.
	 */
	private String SuccessUrl = "https://pay.example:8443/golfBack/bookcourse/book-course!getPaySuccessPage.action?orderInfoBean.orderInfoId=";
	private String FailedUrl = "https://pay.example:8443/golfBack/bookcourse/book-course!getPayFailedPage.action?orderInfoBean.orderInfoId=";
	private String NoticeUrl = "https://pay.example:8443/golfBack/bookcourse/book-course!changeOrderstate.action?orderInfoBean.orderInfoId=";
	/**
	 * Set only in the non-native branches of onResp; loadUrl uses it and onReceivedError compares
	 * against it.
	 */
	private String addressUrl = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		ButterKnife.inject(this);
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		action_bar_back = (LinearLayout) findViewById(R.id.action_bar_back);
		action_bar_back.setOnClickListener(this);
		custom_title = (TextView) findViewById(R.id.custom_title);
		custom_title.setText("微信支付页");

		sph = SharedPreferencesHelper.getInstance(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// Parses the launching intent and, for a WeChat result, calls onResp or onReq on this
		// handler.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Hides the WebView when the stored order type is "NATIVE", leaving only the result panels
	 * visible.
	 */
	private void showView() {
		String showType = sph.getValue("ORDER_TYPE");

		if ("NATIVE".equals(showType)) {
			wv_webview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent current, and dispatching again lets an already
		// running instance handle a second payment result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Read once and used three times: to pick panels or page, and to decide whether the
		// progress dialog is shown.
		String showType = sph.getValue("ORDER_TYPE");
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				if ("NATIVE".equals(showType)) {
					rl_submitSuccess.setVisibility(View.VISIBLE);
					rl_submitFail.setVisibility(View.GONE);
				} else {
					// On success the success page is queued for loading, and a notice request for
					// the same order ID is sent without waiting; its listeners ignore the outcome.
					addressUrl = SuccessUrl + sph.getValue("ORDERINFOID");
					HttpRequest.httpRequest(this, NoticeUrl + sph.getValue("ORDERINFOID"), httpRequestListener,
							errorListener);
				}
			} else {
				if ("NATIVE".equals(showType)) {
					rl_submitSuccess.setVisibility(View.GONE);
					rl_submitFail.setVisibility(View.VISIBLE);
				} else {
					// Only -1, -2 and -3 produce a toast; any other non-zero code still loads the
					// failed page silently.
					if (resp.errCode == -1) {
						ToastUtil.show(this, "支付失败");
					} else if (resp.errCode == -2) {
						ToastUtil.show(this, "取消支付");
					} else if (resp.errCode == -3) {
						ToastUtil.show(this, "发送失败");
					}
					addressUrl = FailedUrl + sph.getValue("ORDERINFOID");
				}
			}
		}
		// The dialog has to exist before showProgress, which does nothing while mProgressDialog is
		// null.
		init();
		if (!"NATIVE".equals(showType)) {
			showProgress();
		}
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setAppCacheEnabled(false);
		wv_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式
		// A fresh client is installed on each onResp call, replacing the previous one.
		wv_webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the link itself; branches that set
				// flag to false let the page navigate in place.
				boolean flag = true;
				Log.e("url", url);
				if (url != null) {
					if(url.indexOf("toPay.action")>-1){
						// The link is decoded before parsing, and the price is cut at the decimal
						// point: "12.50" becomes "12", giving 12. A null or empty price stays 0.
						mHashMap = ParamatersUtils.getParamHashMap(URLDecoder.decode(url));
						String orderInfoID =mHashMap.get("orderInfoBean.orderInfoId");
						String body = mHashMap.get("name");
						String strPrice= mHashMap.get("price");
						int price = 0;
						if(strPrice!=null&&!"".equals(strPrice)&&strPrice.length()>0){
							if (strPrice.indexOf(".") > -1) {
								strPrice = strPrice.substring(0, strPrice.indexOf("."));
							}
							price = Integer.parseInt(strPrice);
						}
						// Storing the new order ID makes the next onResp build its result page for
						// this order.
						sph.setValue("ORDERINFOID", orderInfoID);
						wxPayUtil.getInstance(WXPayEntryActivity.this);
						wxPayUtil.wechatPay(body, price);
						return flag;
					}
					// 拦截跳转至addOrderInfo.action的链接
					if (url.indexOf("addOrderInfo.action") > 0) {
						if (url.indexOf("title") > 0) {
							// 跳转时将title传值截掉
							url = url.substring(0, url.indexOf("title") - 1);
						}
						// 判断是否有userId，若没有则添加
						if (url.indexOf("userId") < 0) {
							String userid = GolfApplication.getsInstance().getActiveAccount().getUserId();
							url += "&orderInfoBean.userId=" + userid;
						}
						// 若当前窗口是浏览器则打开一个新窗口，若当前窗口是自己新建的，则刷新当前页面
						if (WXPayEntryActivity.this != null && WXPayEntryActivity.this.getClass().toString().indexOf("ThirdWebViewActivity") > -1) {
							flag = false;
						} else {
							startActivity(new Intent(WXPayEntryActivity.this, ThirdWebViewActivity.class).putExtra("title", "填写订单").putExtra("url", url));
						}
					} else if (url.indexOf("gotoAddOthers.action") > 0) {
						flag = false;
					} else if (url.indexOf("cancelOrder.action") > 0) {
						showProgress();
						// The cancel request's listeners hide the dialog shown here.
						HttpRequest.cancelOrder(WXPayEntryActivity.this, url, cancelOrderListener, cancelErrorListener);
					} else if (url.indexOf("toRepayPage.action") > -1) {
						flag = false;
					} else if (url.indexOf("type=activites") > -1) {
						// Strips the marker and its preceding separator, then hands the remaining
						// link to an external viewer.
						String wailian = url.substring(0, url.indexOf("type=activites") - 1);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wailian)));
					} else {
						// After the comment request is sent, control still falls through to
						// HtmlJumpByType; only weChatPay links return early without a jump.
						if (url.indexOf("type=saveCourtComment") > -1) {
							String saveCourtComentUrl = url.substring(0, url.indexOf("type=saveCourtComment") - 1);
							showProgress();
							HttpRequest.saveCourtComment(WXPayEntryActivity.this, saveCourtComentUrl, saveCourtComentListener,
									saveCourtComentErrorListener);
						} else if (url.indexOf("type=weChatPay") > -1) {
							return flag;
						}
						ActivityJumper.HtmlJumpByType(WXPayEntryActivity.this, URLDecoder.decode(url), null);
					}
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog opened in onResp or by an intercepted link once any page
				// finishes.
				hideProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgress();
				// Only a failure of the result page itself is replaced by the bundled 404 page and
				// a network toast; other failures get default handling.
				if (addressUrl.equals(failingUrl)) {
					wv_webview.loadUrl("file:///android_asset/404.html");
					Toast.makeText(WXPayEntryActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				} else {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

		});
		wv_webview.loadUrl(addressUrl);
	}

	/**
	 * Creates the dialog lazily, only once per activity.
	 */
	private void init() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getResources().getString(R.string.loading_wait));
		}
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The payment-notice response is not used.
	 */
	Response.Listener httpRequestListener = new Response.Listener() {
		@Override
		public void onResponse(Object response) {
		}
	};

	/**
	 * Closes the dialog first; errorCode "0" finishes the activity, and the server message is
	 * shown in either case. A null response shows a generic failure toast.
	 */
	Response.Listener<NormalData> saveCourtComentListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			hideProgress();
			if (response != null) {
				if ("0".equals(response.getErrorCode())) {
					finish();
				}
				Toast.makeText(WXPayEntryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WXPayEntryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

		}
	};
	/**
	 * The dialog is hidden and the data toast shown only when errorCode is "0"; the activity
	 * finishes in every case, including a null response.
	 */
	Response.Listener<NormalData> cancelOrderListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (response != null) {
				if ("0".equals(response.getErrorCode())) {
					hideProgress();
					Toast.makeText(WXPayEntryActivity.this, response.getData(), Toast.LENGTH_SHORT).show();
				}
			}
			finish();
		}
	};

	/**
	 * On a network error the activity stays open so the user can retry.
	 */
	Response.ErrorListener saveCourtComentErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(WXPayEntryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	};
	Response.ErrorListener cancelErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(WXPayEntryActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	};
	/**
	 * Failures of the payment-notice request are ignored, so the result page loads either way.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

}
