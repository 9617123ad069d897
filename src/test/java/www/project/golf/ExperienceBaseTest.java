package www.project.golf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.robolectric.android.controller.ActivityController;

import www.project.golf.fragment.ExperienceFragment;
import www.project.golf.ui.MainActivity;

/** Shared start of the experience (心得) jobs: the app's 心得 tab and the links of its pages. */
public abstract class ExperienceBaseTest extends GolfTestCase {

    static final String LIST = "https://mo.teetime.example:8443/golfBack/courtexperience/court-experience!";
    static final String PAGE = "https://mo.fairway.example:8443/golfBack/courtexperience/court-experience!";

    protected ActivityController<MainActivity> main;
    protected ExperienceFragment feed;
    /** The feed's web view. */
    protected WebView web;

    /** Starts the app and taps the 心得 tab (signed in first when asked). */
    protected void openFeed(boolean signedIn) {
        if (signedIn) {
            signIn();
        }
        main = launch();
        feed = (ExperienceFragment) tab(main.get(), 2);
        web = ((PullToRefreshWebView) feed.getView().findViewById(R.id.main_content)).getRefreshableView();
    }

    /** A link of the page in the web view, driven the way the page drives it. */
    protected static void link(WebView view, String url) {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        settle();
    }

    /** The page of an idea screen (IdeaWebView*Activity). */
    protected static WebView page(Activity idea) {
        return (WebView) idea.findViewById(R.id.main_content);
    }

    protected static String titleOf(Activity activity) {
        return text(activity, R.id.custom_title);
    }
}
