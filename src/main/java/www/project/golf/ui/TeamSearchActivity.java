/*
 * Validates the keyword when the search button is pressed, hides the keyboard, builds searchUrl
 * and loads it into the WebView. Taps on links in the page are intercepted: join-team links open
 * FiveWebViewActivity, and every other link is decoded and handed to ActivityJumper. searchUrl is
 * shared between onClick and the error handler, which swaps in a bundled 404 page when that page
 * fails to load.
 */
package www.project.golf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLDecoder;
import java.net.URLEncoder;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.DeviceUtils;

/**
 * 搜索球队: a keyword box over the team list page of the team center. A search loads that list
 * with the keyword added; its links are handled as in TeamFragment.
 */
public class TeamSearchActivity extends BackBaseActivity {

    /**
     * The team center's list page. With no active account the id "0" is sent, as TeamFragment
     * does.
     */
    private String addressUrl = "https://mo.golf.example:8443/golfBack/team/golf-team!listTeam.action?queryBean.isClub=0&queryBean.userId=" + (GolfApplication.getsInstance().getActiveAccount() != null ? GolfApplication.getsInstance().getActiveAccount().getUserId() : "0");
    /**
     * The last URL a search loaded; it is null until the first search, so earlier load errors fall
     * to the default handling.
     */
    private String searchUrl;
    private EditText et_team_keyword;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("搜索球队");
        getLayoutInflater().inflate(R.layout.team_search,
                (ViewGroup) findViewById(R.id.content_area), true);

        et_team_keyword = (EditText) findViewById(R.id.et_team_keyword);
        // This activity is the listener; its onClick override below handles the button.
        findViewById(R.id.btn_team_search).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_team_search);
        // The list page needs JavaScript to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // Join links get the current user's id appended, e.g. "...type=joinTeam"
                    // becomes "...type=joinTeam&queryBean.userId=42".
                    if (url.indexOf("type=joinTeam") > -1) {
                        startActivity(new Intent(TeamSearchActivity.this, FiveWebViewActivity.class).putExtra("title", "申请加入球队").putExtra("url", url + "&queryBean.userId=" + GolfApplication.getsInstance().getActiveAccount().getUserId()));
                    } else {
                        // Other links are URL-decoded before ActivityJumper reads them.
                        ActivityJumper.HtmlJumpByType(TeamSearchActivity.this, URLDecoder.decode(url), null);
                    }
                }
                // Returning true for every link keeps the WebView on the list; it never navigates
                // to a tapped link itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the search page itself shows the 404 asset and the network
                // toast.
                if (failingUrl.equals(searchUrl)) {
                    mWebView.loadUrl("file:///android_asset/404.html");
                    Toast.makeText(TeamSearchActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BackBaseActivity first, so its own handling still runs.
        super.onClick(v);
        if (v.getId() == R.id.btn_team_search) {
            // Trimmed, so a keyword of only spaces counts as empty and shows the error.
            String keyword = et_team_keyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                et_team_keyword.setError("关键字不能为空");
            } else {
                DeviceUtils.hideSoftInput(this);
                // The keyword is URL-encoded twice, as the other keyword searches send it.
                searchUrl = addressUrl + "&queryBean.keyWord=" + URLEncoder.encode(URLEncoder.encode(keyword));
                // For example "a b" is sent as "a%2Bb" ("a+b" after the first encoding); each new
                // search replaces the page shown.
                mWebView.loadUrl(searchUrl);
            }
        }
    }
}
