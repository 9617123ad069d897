/*
 * Shows a web page in an HTML5WebView, driven entirely by the fragment's argument bundle. The
 * static factories fill the bundle with a URL and some of the keys showController,
 * showReleaseBall, type, contentId, catId and newId. onCreateView reads those keys back to choose
 * the widget's constructor, turn on chat or the release-ball view, hide the controller, and load
 * the URL. The widget created there is then shared with onStop, which stops loading, and with
 * keyPress, which walks back through custom view and page history before handing the key on.
 */
package www.project.golf.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import www.project.golf.ui.widget.HTML5WebView;

public class WebViewFragment extends BaseFragment {

	private HTML5WebView html5WebView;
	private String urlAddress;
	
	/**
	 * Set by every factory to match its showController argument, but onCreateView decides from the
	 * bundle value instead.
	 */
	private boolean showController = true;

	/**
	 * Puts only the URL in the bundle. "showController" is left out, and onCreateView reads a
	 * missing one as true.
	 */
	public static WebViewFragment newInstance(String urlAddress) {
		WebViewFragment mWebViewFragment = new WebViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("urlAddress", urlAddress);
		
		mWebViewFragment.showController = true;

		mWebViewFragment.setArguments(bundle);

		return mWebViewFragment;
	}

	/**
	 * Same as the one-argument form, but also records showController in the bundle, so passing
	 * false makes onCreateView hide the controller.
	 */
	public static WebViewFragment newInstance(String urlAddress,
											  boolean showController
	                                          ) {
		WebViewFragment mWebViewFragment = new WebViewFragment();

		Bundle bundle = new Bundle();
		Log.e("urlAddress", urlAddress);
		bundle.putString("urlAddress", urlAddress);
		bundle.putBoolean("showController", showController);
		
		mWebViewFragment.showController = showController;

		mWebViewFragment.setArguments(bundle);

		return mWebViewFragment;
	}

	/**
	 * Adds showReleaseBall to the bundle; onCreateView calls showReleaseBall() on the widget only
	 * when it is true.
	 */
	public static WebViewFragment newInstance(String urlAddress,
											  boolean showController,
											  boolean showReleaseBall) {
		WebViewFragment mWebViewFragment = new WebViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("urlAddress", urlAddress);
		bundle.putBoolean("showController", showController);
		bundle.putBoolean("showReleaseBall", showReleaseBall);
		
		mWebViewFragment.showController = showController;

		mWebViewFragment.setArguments(bundle);

		return mWebViewFragment;
	}

	/**
	 * Pairs with type "informationInfo", the only type for which onCreateView passes contentId and
	 * catId to the widget; with any other type they are stored but never read.
	 */
	public static WebViewFragment newInstance(String urlAddress,
	                                          boolean showController,
	                                          String type,
	                                          String contentId,
	                                          String catId) {

		WebViewFragment mWebViewFragment = new WebViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("urlAddress", urlAddress);
		bundle.putBoolean("showController", showController);
		bundle.putString("type", type);
		bundle.putString("contentId", contentId);
		bundle.putString("catId", catId);
		
		mWebViewFragment.showController = showController;

		mWebViewFragment.setArguments(bundle);

		return mWebViewFragment;
	}


	/**
	 * Pairs with type "clubInfoDetail", the only type for which onCreateView reads newId.
	 */
	public static WebViewFragment newInstance(String urlAddress,
	                                          boolean showController,
	                                          String type,
	                                          String newId) {

		WebViewFragment mWebViewFragment = new WebViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("urlAddress", urlAddress);
		bundle.putBoolean("showController", showController);
		bundle.putString("type", type);
		bundle.putString("newId", newId);
		
		mWebViewFragment.showController = showController;

		mWebViewFragment.setArguments(bundle);

		return mWebViewFragment;
	}


	@SuppressLint("SetJavaScriptEnabled, NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// getArguments() is null if the fragment was built without a factory, so a factory is
		// required. The literal comes first in each comparison, so a missing type reads as null
		// and falls through to the plain constructor with no chat. For example, type "comment"
		// gets the plain constructor plus showChat().
		if ("informationInfo".equals(getArguments().getString("type"))) {
			html5WebView = new HTML5WebView(getActivity(), getArguments().getString("contentId"), getArguments().getString("catId"));
			html5WebView.showChat();
		} else if ("comment".equals(getArguments().getString("type"))) {
			html5WebView = new HTML5WebView(getActivity());
			html5WebView.showChat();
		} else if ("clubInfoDetail".equals(getArguments().getString("type"))) {
			html5WebView = new HTML5WebView(getActivity(), getArguments().getString("newId"));
			html5WebView.showChat();
		} else {
			html5WebView = new HTML5WebView(getActivity());
		}
		// 判断操作系统版本是否为Android 4.0及以上
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			html5WebView.setFitsSystemWindows(true);
		}

		urlAddress = getArguments().getString("urlAddress");
		// getBoolean defaults to false, so only the three-flag factory called with true turns this
		// on.
		if (getArguments().getBoolean("showReleaseBall")) {
			html5WebView.showReleaseBall();
		}
		// This reads the "showController" argument, which a fragment the system recreates keeps too.
		if (!getArguments().getBoolean("showController", true)) {
			html5WebView.hideController();
		}
		html5WebView.loadUrl(urlAddress);

		// The fragment's root view is the widget's own layout, not the WebView itself.
		return html5WebView.getLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Relies on onCreateView having run, since html5WebView is only assigned there.
		html5WebView.stopLoading();
	}

	@Override
	public boolean keyPress(int keyCode, KeyEvent keyEvent) {
		// Back is consumed in this order: first leave a full-screen custom view, then go back in
		// page history; only when neither applies does the base class handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (html5WebView.inCustomView()) {
				html5WebView.hideCustomView();
			} else if (html5WebView.canGoBack()) {
				html5WebView.goBack();
			} else {
				return super.keyPress(keyCode, keyEvent);
			}
			return true;
		}

		return super.keyPress(keyCode, keyEvent);
	}

}
