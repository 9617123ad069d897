package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;

import www.project.golf.R;
import www.project.golf.util.ActivityJumper;

/**
 * A web page that reloads when pulled down (club center, club and event pages). Links of the
 * order and map flow load in place; every other link goes to ActivityJumper, which opens the
 * screen it names.
 */
public class PulltoRefreshWebViewFragment extends BaseFragment {

    private PullToRefreshWebView mPullRefreshWebView;
    private WebView mWebView;
    private String addressUrl;

    public static Fragment newInstance(String url) {
        PulltoRefreshWebViewFragment fragment = new PulltoRefreshWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pulltorefresh_webview, container, false);
        mPullRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.ptr_webview);
        mWebView = mPullRefreshWebView.getRefreshableView();
        // The refresh indicator shows until the first page has loaded. It is set before the
        // listener, so it does not reload the page that is about to load anyway.
        mPullRefreshWebView.setRefreshing();
        mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                mWebView.reload();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                if (url != null) {
                    // As in ClubFragment: a match must start after position 0.
                    if (url.indexOf("addOrderInfo.action") > 0
                            || url.indexOf("gotoAddOthers.action") > 0
                            || url.indexOf("confirm.action") > 0
                            || url.indexOf("getPaySuccessPage.action") > 0
                            || url.indexOf("toRepayPage.action") > 0
                            || url.indexOf("amap") > 0) {
                        result = false;
                    } else {
                        ActivityJumper.HtmlJumpByType(getActivity(), URLDecoder.decode(url), null);
                    }
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the page itself shows the bundled 404 page.
                if (addressUrl.equals(failingUrl)) {
                    mWebView.loadUrl("file:///android_asset/404.html");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        addressUrl = getArguments().getString("url");
        mWebView.loadUrl(addressUrl);
        return view;
    }

    /**
     * Reloads the page shown, e.g. after a sign-up elsewhere changed it (broadcast
     * "refresh_activity").
     */
    public void ReloadWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
}
