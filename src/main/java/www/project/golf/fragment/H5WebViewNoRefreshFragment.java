/*
 * Hosts a WebView page whose URL comes from the fragment arguments and turns the page's link
 * clicks into native actions. The WebViewClient matches each clicked URL against substrings and
 * either lets the WebView load it, opens another screen, shows a dialog, starts WeChat Pay, or
 * sends a Volley request whose listener below updates the page or closes the activity. One
 * ProgressDialog is shared by the first page load and every request: it is shown before each one
 * and hidden when the page finishes, errors, or a listener runs.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.model.SaveOrderResult;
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

public class H5WebViewNoRefreshFragment extends BaseFragment
{
	private Context mContext;
	private WebView mWebView;
	private PullToRefreshWebView mPullRefreshWebView;
	private ProgressBar mProgressBar;
	private View view;
	private String addressUrl;//用于加载网址
	private H5WebView h5WebView;
	/**
	 * Static, so it is shared by every instance and overwritten by each toPay or meetApply click
	 * that parses parameters.
	 */
	private static HashMap<String, String> mHashMap;
	private SharedPreferencesHelper sph;
	/**
	 * Kept in a field because the call dialog's click listener reads it after
	 * shouldOverrideUrlLoading has returned.
	 */
	private String number;//电话号码
	private MaterialDialog mMaterialDialog;
	private EditText et_apply;
	private String invationId;
	private String applyName;
	/**
	 * Prefix for the confirm page; saveOrderListener appends the new order id to it.
	 */
	private String orderInfoUrl="https://backend.example:8443/golfBack/bookcourse/book-course!confirm.action?orderInfoBean.orderInfoId=";
	/**
	 * Created once in init() and reused; showProgress does nothing while it is still null.
	 */
	private ProgressDialog mProgressDialog = null;
	private String cancelUrl=null;
	Response.Listener<NormalData> normalDataListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if(response != null)
				Toast.makeText(GolfApplication.getsInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};
	
	Response.Listener<SaveOrderResult> saveOrderListener = new Response.Listener<SaveOrderResult>() {

		@Override
		public void onResponse(SaveOrderResult response) {
			// Requests can finish after the fragment is detached, so listeners stop when there is
			// no activity.
			if (getActivity() == null) return;
			if(response != null){
				hideProgress();
				// Only error code "0" counts as success; for example order id 42 loads
				// orderInfoUrl followed by 42 in this same WebView.
				if(orderInfoUrl!=null && "0".equals(response.getErrorCode())){
					mWebView.loadUrl(orderInfoUrl+response.getData().getOrderId());
				}
				Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	Response.Listener<NormalData> checkApplyListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (getActivity() == null) return;
			if(response != null && "0".equals(response.getErrorCode())){
				Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
				hideProgress();
				// The response data is used as the invitation id of the page to show.
				mWebView.loadUrl("https://backend.example:8443/golfBack/invitation/invitation-user!viewApply.action?invitationId="+response.getData());
			}
		}
	};
	Response.Listener<NormalData> cancelOrderListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (getActivity() == null) return;
			if(response != null && "0".equals(response.getErrorCode())){
				hideProgress();
				Toast.makeText(getActivity(), response.getData(), Toast.LENGTH_SHORT).show();
			}
			// Runs whether or not cancellation succeeded, as long as the activity still exists.
			getActivity().finish();
		}
	};
	Response.Listener<NormalData> saveCourtComentListener = new Response.Listener<NormalData>() {

		@Override
		public void onResponse(NormalData response) {
			if (getActivity() == null) return;
			hideProgress();
			if(response != null){
				// Only a successful comment closes the screen; a failure keeps it open so the
				// message can be read.
				if("0".equals(response.getErrorCode())){
					getActivity().finish();
				}
				Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();	
			}
		}
	};
	Response.ErrorListener saveCourtComentErrorListener  = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() == null) return;
			Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();	
			hideProgress();
		}
	};
	Response.ErrorListener  cancelErrorListener  = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() == null) return;
			Toast.makeText(getActivity(), "取消订单失败", Toast.LENGTH_SHORT).show();	
			hideProgress();			
		}
		
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// Uses the application context because this listener does not check for a detached
			// fragment; hideProgress does its own check.
			Toast.makeText(GolfApplication.getsInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();		
			hideProgress();
		}

	};
	
	/**
	 * The url argument is required: initView reads it and closes the activity when it is empty.
	 */
	public static H5WebViewNoRefreshFragment newInstance(Context context, String url)
	{
		H5WebViewNoRefreshFragment fragment = new H5WebViewNoRefreshFragment();
		fragment.mContext = context;
		Bundle bundle = new Bundle();
		Log.e("url",url);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public static H5WebViewNoRefreshFragment newInstance(Context context, String url, String type)
	{
		H5WebViewNoRefreshFragment fragment = new H5WebViewNoRefreshFragment();
		fragment.mContext = context;
		Bundle bundle = new Bundle();
		
		bundle.putString("url", url);
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.html5_webview, container, false);
		// Replaces any context given to newInstance with the hosting activity.
		mContext = getActivity();
		sph  = SharedPreferencesHelper.getInstance(getActivity());
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		// Closes the activity instead of showing a blank page when the url argument is the empty
		// string.
		if(!((getArguments().getString("url")).equals("")))
		{
			mWebView = (WebView) view.findViewById(R.id.main_content);
			mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progressbar);
			// The dialog must exist before showProgress, which covers the first load until
			// onPageFinished or onReceivedError hides it.
			init();
			showProgress();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				LogUtil.d("webView debug mode!!");
				// Remote debugging of page contents needs KitKat or later and is turned on only in
				// debug builds.
				if (LogUtil.DEBUG)
				{
					WebView.setWebContentsDebuggingEnabled(true);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Lets HTTPS pages load HTTP content and lets pages keep third-party cookies, both
				// available only from Lollipop.
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptThirdPartyCookies(mWebView, true);
			}

			mWebView.getSettings().setJavaScriptEnabled(true);
			// Together with LOAD_NO_CACHE, every load goes to the network.
			mWebView.getSettings().setAppCacheEnabled(false);
			// 不使用缓存
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Log.e("url ",url);
					// Returning true means the app handled the URL and the WebView stays put;
					// false lets the WebView load it. Branch order matters because several
					// substrings can appear in one URL. Most checks use indexOf > 0, so a match at
					// position 0 is ignored, while toPay and the type= checks accept any position.
					if (!TextUtils.isEmpty(url))
					{ 
						//以下部分根据url做判断并分别处理
						if(url.indexOf("toPay.action")>-1){
							// Parameters are read from the decoded URL. Price keeps only its
							// integer part: "12.50" becomes 12, and a missing or empty price
							// leaves 0. The order id is saved in preferences before payment
							// starts, and the activity is closed.
							mHashMap = ParamatersUtils.getParamHashMap(URLDecoder.decode(url));
							String orderInfoID = mHashMap.get("orderInfoBean.orderInfoId");
							String body = mHashMap.get("name");
							String strPrice =  mHashMap.get("price");
							int price = 0;
							if(strPrice!=null && !("".equals(strPrice)) && strPrice.length()>0){
								if(strPrice.indexOf(".")>-1){
									strPrice = strPrice.substring(0,strPrice.indexOf(".")); // 去掉小数点后面的数返回int
								}
								price = Integer.parseInt(strPrice);
							}
							sph.setValue("ORDERINFOID", orderInfoID);
							wxPayUtil.getInstance(getActivity());
							wxPayUtil.wechatPay(body,price);//微信支付
							getActivity().finish();
							return true;
						}else if((url.indexOf("addOrderInfo.action")>0 || url.indexOf("saveOrder.action")>0) && GolfApplication.getsInstance().getActiveAccount()==null){
							getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
							return true;
						}else if( url.indexOf("addOrderInfo.action")>0){
							if (url.indexOf("title") > 0)
							{
								// Drops the character before "title" and everything after it, so
								// "...action?id=5&title=x" becomes "...action?id=5".
								url = url.substring(0, url.indexOf("title")-1);
							}
							// Appends the user id only when "userId" appears nowhere in the URL.
							if(url.indexOf("userId")<0){
								url += "&orderInfoBean.userId="+GolfApplication.getsInstance().getActiveAccount().getUserId();
							}
							// Compares the class name text of the host activity; inside
							// ThirdWebViewActivity the form loads in place instead of opening
							// another copy.
							if(getActivity()!=null && getActivity().getClass().toString().indexOf("ThirdWebViewActivity") >-1){ //已在ThirdWebViewActivity中时由webview自行加载
								return false;
							}	
							LogUtil.d(url);
							getActivity().startActivity(new Intent(getActivity(), ThirdWebViewActivity.class).putExtra("title", "填写订单").putExtra("url", url));
							return true;
						}else if( url.indexOf("gotoAddOthers.action")>0){
							return false;
						}else if(url.indexOf("saveOrder.action")>0){
							if(url.indexOf("userId")<0){
								url += "&orderSavePrams.userId="+GolfApplication.getsInstance().getActiveAccount().getUserId();
							}
							LogUtil.e(url);
							// The order is sent by Volley instead of being loaded;
							// saveOrderListener then loads the confirm page or errorListener hides
							// the dialog.
							showProgress();
							HttpRequest.saveOrder(getActivity(),url,saveOrderListener,errorListener);
							return true;
						}else if(url.indexOf("confirm.action")>0 ){
							return false;
						}else if( url.indexOf("getPaySuccessPage.action")>0){
							return false;
						}else if( url.indexOf("toRepayPage.action")>0){
							return false;
						}else if(url.indexOf("amap")>0){
							// Appends "&from=" plus the stored latitude and longitude, then opens
							// the URL in UploadPhotoWebViewActivity.
							getActivity().startActivity(new Intent(getActivity(), UploadPhotoWebViewActivity.class).putExtra("title", "地图").setData(Uri.parse(url+"&from="+sph.getValue("LATITUDE")+","+sph.getValue("LONGITUDE"))));
							return true;
						}else if( url.indexOf("weiunipay.php")>0){
							return false;
						}else if (url.startsWith("tel:")){
							// Only the "tel:" prefix is removed; the confirm dialog then starts
							// ACTION_CALL with the trimmed number.
							number = url.replace("tel:", "");
							if(number!=null){
								number = number.trim();
								mMaterialDialog = new MaterialDialog(getActivity())
								.setMessage("拨打电话:" + number).setPositiveButton("拨打", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mMaterialDialog.dismiss();
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
										getActivity().startActivity(intent);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										mMaterialDialog.dismiss();
									}
								});
								mMaterialDialog.show();
							}
							return true;
						}else if(url.indexOf("meetApply") >0){ //会议报名
							mMaterialDialog = new MaterialDialog(getActivity());
							View v_apply = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_apply, null);
							et_apply = (EditText) v_apply.findViewById(R.id.et_apply);
							// The invitation id comes from the page the fragment opened with, not
							// from the clicked URL; if that page has none, the previous value of
							// invationId stays.
							if(addressUrl!=null && addressUrl.indexOf("invitationId")>0){
								mHashMap = ParamatersUtils.getParamHashMap(addressUrl);
								invationId = mHashMap.get("invitationId");
							}
							mMaterialDialog.setTitle("报名信息").setContentView(v_apply).setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{	
											// Submits the typed name and closes the activity right
											// away; the result arrives later as a toast from
											// normalDataListener.
											applyName = et_apply.getText().toString();
											HttpRequest.meetApply(GolfApplication.getsInstance().getActiveAccount().getUserId(), invationId, applyName,
													normalDataListener,errorListener);
											mMaterialDialog.dismiss();			
											getActivity().finish();
										}
									}).setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											mMaterialDialog.dismiss();
										}
									});
							mMaterialDialog.show();
						}else if( url.indexOf("checkApply.action")>0){
							showProgress();
							HttpRequest.checkApply(getActivity(),url,checkApplyListener,errorListener);	
							return true;
						}else if(url.indexOf("cancelOrder.action")>0){
							showProgress();
							HttpRequest.cancelOrder(getActivity(),url,cancelOrderListener,cancelErrorListener);
							return true;
						}
						else if(url.indexOf("type=activites")>-1){ //如果是"活动表"的页面，请在链接后面内嵌type=activites，以此来做区分
							// As with title, the separator before "type=activites" and everything
							// after it are removed, and the rest opens in an external viewer
							// through ACTION_VIEW.
							String  wailian = url.substring(0, url.indexOf("type=activites")-1);
							getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wailian)));
							return true;
						}else if(url.indexOf("type=saveCourtComment")>-1){ //球场的评价
							// The marker is stripped the same way before the remaining URL is
							// posted as the comment request.
							String saveCourtComentUrl = url.substring(0, url.indexOf("type=saveCourtComment")-1);
							showProgress();
							HttpRequest.saveCourtComment(getActivity(),saveCourtComentUrl,saveCourtComentListener,saveCourtComentErrorListener);
							return true;
						}
						else if(url.indexOf("type=weChatPay")>-1){ //微信支付链接不做处理
							return true;
						}
						// Any URL that no branch handled is decoded and passed to ActivityJumper
						// with the fragment's context.
						ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url),null);
					}	
					// Empty URLs and URLs handled above are all kept out of the WebView.
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
					hideProgress();
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					hideProgress();
					// Only a failure of the starting page swaps in the bundled 404 page; errors
					// from other URLs go to the default handling.
					if (addressUrl.equals(failingUrl)) {
						mWebView.loadUrl("file:///android_asset/404.html");
						if (getActivity() != null){
							Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
						}
						return;
					}
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			
			addressUrl = getArguments().getString("url");
			// With or without a type, the new WebView has no page to reload, so the URL is loaded.
			mWebView.loadUrl(addressUrl);
		}
		else
		{
			getActivity().finish();
		}
	}
	
	/**
	 * Creates the dialog lazily and only once, so repeated calls keep the same dialog.
	 */
	private void init() {
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.loading_wait));
		}
	}
	private void showProgress() {
		// The isShowing check keeps overlapping requests from showing it twice.
		if (null != mProgressDialog && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	private void hideProgress() {
		// Skips dismissal once the fragment has no activity, since listeners can still run after
		// detaching.
		if (getActivity() != null) {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
}
