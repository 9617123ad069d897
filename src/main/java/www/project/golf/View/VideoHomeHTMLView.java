/*
 * Shows the video home page from a fixed server address in an embedded WebView, and hands every
 * link tapped inside it to ActivityJumper instead of letting the WebView navigate. init configures
 * debugging, mixed content and JavaScript, then installs the client. It loads the page only after
 * that, so errors from the first load reach the client.
 */
package www.project.golf.View;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.net.URLDecoder;

import www.project.golf.R;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.LogUtil;

public class VideoHomeHTMLView extends RelativeLayout {

    private Context mContext;

    private WebView webView;
    private String addressUrl = "https://mobile.example:8443/golfBack/video/video!index.action";

    public VideoHomeHTMLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public VideoHomeHTMLView(Context context) {
        this(context, null);
        mContext = context;
    }

    public VideoHomeHTMLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.videohome_html, this);
       webView = (WebView) findViewById(R.id.webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtil.d("webView debug mode!!");
            // The log line is written on every KitKat-or-newer device, but remote debugging is
            // switched on only when LogUtil.DEBUG is true.
            if (LogUtil.DEBUG)
                WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // allow passive http resources (e.g. images) inside https pages
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the home address itself swaps in the bundled 404 page and
                // shows a toast; failures of other URLs get the default handling.
                if (addressUrl.equals(failingUrl)) {
                    webView.loadUrl("file:///android_asset/404.html");
                    Toast.makeText(mContext, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // Any non-null URL is percent-decoded before dispatch, e.g. "a%20b+c" becomes
                    // "a b c". Returning true stops the WebView from loading the URL itself.
                    ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url), null);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(addressUrl);
    }
}
