package www.project.golf.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.net.URLDecoder;

import www.project.golf.R;
import www.project.golf.ui.ActiviesLaunchActivity;
import www.project.golf.util.ActivityJumper;

/**
 * Web page that brings its own layout ({@link #getLayout()}): the page, a frame that takes a
 * page's full-screen view (e.g. a video), and on request the comment bar of {@link H5WebView},
 * which posts for the news item (contentId, catId) or the club or team news (newId) of the page.
 */
public class HTML5WebView extends WebView {

    private Context mContext;
    private FrameLayout mLayout;
    private View mPage;
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private View mReleaseBall;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyWebChromeClient mWebChromeClient;
    private H5WebView mChat;
    private String contentId, catId, newId;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * A news page whose comments post with the item's contentId and catId.
     */
    public HTML5WebView(Context context, String contentId, String catId) {
        super(context);
        this.contentId = contentId;
        this.catId = catId;
        init(context);
    }

    /**
     * A club or team news page whose comments post with the news' newId.
     */
    public HTML5WebView(Context context, String newId) {
        super(context);
        this.newId = newId;
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mContext = context;
        mLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.html5webview_frame, null);
        mPage = mLayout.findViewById(R.id.html5webview_page);
        mContentView = (FrameLayout) mLayout.findViewById(R.id.html5webview_content);
        mCustomViewContainer = (FrameLayout) mLayout.findViewById(R.id.html5webview_custom_content);
        mReleaseBall = mLayout.findViewById(R.id.html5webview_release_ball);

        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        // A link the router opens a screen for (news details, videos, …) goes there; any other
        // link loads inside this view.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return ActivityJumper.HtmlJumpByType(mContext, URLDecoder.decode(url), null);
            }
        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);

        mContentView.addView(this);
    }

    /**
     * The view to show: the page with its frames.
     */
    public View getLayout() {
        return mLayout;
    }

    /**
     * Shows the comment bar under the page. The page takes the place of H5WebView's own page
     * view, so a successful post reloads this page.
     */
    public void showChat() {
        if (mChat != null) {
            return;
        }
        mChat = new H5WebView(mContext);
        mChat.contentId = contentId;
        mChat.catId = catId;
        mChat.newId = newId;
        WebView page = mChat.mWebView;
        ViewGroup frame = (ViewGroup) page.getParent();
        int index = frame.indexOfChild(page);
        frame.removeView(page);
        page.destroy();
        mContentView.removeView(this);
        frame.addView(this, index, page.getLayoutParams());
        mChat.mWebView = this;
        // The bar's row may be laid out hidden, as the other users of html5_webview have no bar.
        ((View) mChat.findViewById(R.id.post_button).getParent()).setVisibility(VISIBLE);
        mContentView.addView(mChat);
    }

    /**
     * Shows a button under the page that opens the form to launch a ball meet.
     */
    public void showReleaseBall() {
        mReleaseBall.setVisibility(VISIBLE);
        mReleaseBall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActiviesLaunchActivity.class));
            }
        });
    }

    /**
     * Hides the zoom buttons; pinch zoom stays.
     */
    public void hideController() {
        getSettings().setDisplayZoomControls(false);
    }

    /**
     * True while a page's full-screen view is shown.
     */
    public boolean inCustomView() {
        return mCustomView != null;
    }

    /**
     * Closes the page's full-screen view and shows the page again.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view at a time.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mPage.setVisibility(GONE);
            mCustomViewContainer.setVisibility(VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(GONE);
            mCustomViewCallback.onCustomViewHidden();
            mPage.setVisibility(VISIBLE);
        }
    }
}
