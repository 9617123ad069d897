/*
 * Loads one URL in a WebView with JavaScript and a progress bar, and hands every link the page
 * opens to ActivityJumper, decoded, together with that URL. The progress bar shows from the start
 * of a page until it finishes or fails. The URL reaches onCreateView through the arguments, while
 * the context used for links is kept in a static field set by newInstance.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLDecoder;

import www.project.golf.R;
import www.project.golf.util.ActivityJumper;

/**
 * Team notice pages: the notices a user received (消息) and the member removal page (移除队员).
 * As in H5WebViewFragment, links go to ActivityJumper with this page as their origin; a link it
 * does not open loads in the page itself.
 */
public class TeamNoticeFragment extends BaseFragment {

    /**
     * Static: each newInstance call overwrites it, so every instance uses the context of the
     * latest call.
     */
    private static Context mContext;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String addressUrl;

    public static TeamNoticeFragment newInstance(Context context, String url) {
        TeamNoticeFragment fragment = new TeamNoticeFragment();
        mContext = context;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html5_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.main_content);
        mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progressbar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Notices change with every action on them, so pages are never taken from the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The returned boolean decides the load: true stops the WebView, and false lets it
                // load the link itself. addressUrl is passed as the page the link came from.
                return ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url), addressUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
                // Failures are matched by exact string, so the 404 page replaces the view only
                // when the starting URL fails; errors for any other address fall to the default
                // handling.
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
        // Read after the client is set and before loading, so the callbacks above compare against
        // it.
        addressUrl = getArguments().getString("url");
        mWebView.loadUrl(addressUrl);
        return view;
    }
}
