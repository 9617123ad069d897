/*
 * Checks the video tab (index 1) of MainActivity: its banner pager, the start page in a WebView
 * and how that page's links open screens, the search button, the category popup, and what happens
 * when the backend is down or answers with an error. videoTab() waits for the category list
 * request and for the banner adapter to hold more than one page, because both are filled from
 * asynchronous backend answers. Link handling is tested by calling the WebViewClient shadow's
 * callbacks directly and reading the started intents.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.Response;

import www.project.golf.model.VideoBanner;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.SearchActivity;
import www.project.golf.ui.VideoCatActivity;

/** Jobs B8-B9: the video tab (banner, start page and its links) and its category menu; B5 BACK on a video. */
public class StartVideoTest extends GolfTestCase {

    /**
     * Exact URL the tab loads into its WebView; the error test also passes it as the failing URL.
     */
    private static final String START_PAGE = "https://mobile.example:8443/golfBack/video/video!index.action";

    @Test
    public void videoTabShowsTheBannerAndTheStartPageWhoseLinksOpenScreens() {
        signIn();
        MainActivity main = videoTab();
        assertEquals("视频首页", text(main, R.id.custom_title));
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner_pager);
        // The fixture yields five banner pages; the first one's title is checked and a click on it
        // opens LiveDetailActivity with videoId 501.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("一号木开球要领", ((TextView) pager.getChildAt(0).findViewById(R.id.banner_title)).getText().toString());
        click(pager.getChildAt(0));
        Intent banner = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("501", banner.getStringExtra("videoId"));

        WebView web = (WebView) main.findViewById(R.id.webView);
        assertEquals(START_PAGE, shadowOf(web).getLastLoadedUrl());
        // Returning true means the tab handled the play link itself, starting LiveDetailActivity
        // with the videoId taken from the query (502) instead of letting the WebView navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://mobile.example:8443/golfBack/video/video!play.action?type=player&videoId=502&videoName=%E6%9E%9C"));
        Intent link = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("502", link.getStringExtra("videoId"));

        click(main.findViewById(R.id.tv_mainSearch));
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutTheBackendTheTabShowsPlaceholdersAndTheLocalErrorPage() {
        // With the backend stopped every request fails, so the tab toasts and falls back to a
        // placeholder banner.
        backend.stop();
        MainActivity main = launchOnTab(1);
        waitForToast("没有数据唉，在try一下吧！");
        final ViewPager pager = (ViewPager) main.findViewById(R.id.banner_pager);
        // The placeholder page is added asynchronously, so the test polls until the pager has a
        // first child.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getChildAt(0) != null;
            }
        });
        assertEquals("示例视频网", ((TextView) pager.getChildAt(0).findViewById(R.id.banner_title)).getText().toString());
        click(main.findViewById(R.id.tv_videoType));
        // Without category data the type button opens no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());

        WebView web = (WebView) main.findViewById(R.id.webView);
        // Reporting a load error makes the tab load the local 404 asset and toast "网络错误".
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", START_PAGE);
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("网络错误", lastToast());
    }

    @Test
    public void aFailedBannerAnswerIsAskedAgainWhenTheTabComesBack() {
        MainActivity main = videoTab();
        VideoBanner failed = new VideoBanner();
        failed.setErrorCode("1");
        // Feeds a banner answer with error code "1" straight into the listener held by the object
        // tab(main, 1) returns, reached by reflection, as if the backend had replied with an
        // error.
        ReflectionHelpers.<Response.Listener<VideoBanner>>getField(tab(main, 1), "loadPageListener").onResponse(failed);
        // Clearing the recorded requests means the wait below only sees requests made after
        // leaving and re-entering the tab.
        backend.reset();
        tab(main, 0);
        // Leaving the tab and coming back is what asks for the banner again after the failed
        // answer.
        tab(main, 1);
        // The banner asks for every category (the home tiles ask for one).
        waitFor(() -> backend.requests().stream().anyMatch(r ->
                r.path.contains("video!jsonRecommendVideo.action") && r.param("queryBean.catId") == null));
    }

    @Test
    public void categoryMenuListsFourCategoriesAndOpensThePickedOne() {
        MainActivity main = videoTab();
        PopupWindow menu = categories(main);
        View content = menu.getContentView();
        assertEquals("教学", text(content, R.id.tv_videoCat1));
        assertEquals("球星", text(content, R.id.tv_videoCat4));
        // A category with subcategories closes the menu and opens VideoCatActivity with secondCats
        // and thirdCats lists, URL-encoded with "|" (%7C) between ids.
        click(content.findViewById(R.id.tv_videoCat1));
        assertTrue(!menu.isShowing());
        Intent grouped = nextStarted();
        assertEquals(VideoCatActivity.class.getName(), grouped.getComponent().getClassName());
        assertEquals("教学", grouped.getStringExtra("title"));
        assertTrue(grouped.getStringExtra("secondCats").startsWith("81%7C"));
        assertTrue(grouped.getStringExtra("thirdCats").startsWith("811%7C"));

        // Category 3 opens a flat list: a single url extra and no secondCats.
        click(categories(main).getContentView().findViewById(R.id.tv_videoCat3));
        Intent flat = nextStarted();
        assertEquals("推荐", flat.getStringExtra("title"));
        assertTrue(flat.getStringExtra("url").endsWith("video!list.action?queryBean.catId=10"));
        assertNull(flat.getStringExtra("secondCats"));

        click(categories(main).getContentView().findViewById(R.id.tv_videoCat4));
        VideoCatActivity stars = follow();
        // The radio buttons carry the second-level categories and the tab strip the third-level
        // ones; choosing rb_2 loads the list for catId 1121.
        assertEquals("男子 女子", text(stars, R.id.rb_1) + " " + text(stars, R.id.rb_2));
        assertEquals("挥杆解析 赛后专访 球技集锦", VideoTest.tabs(stars));
        click(stars.findViewById(R.id.rb_2));
        assertTrue(VideoTest.pages(stars).contains(VideoTest.LIST + "1121"));
    }

    /** The app started and switched to its video tab, with the tab's requests answered. */
    private MainActivity videoTab() {
        // Tab index 1 is the video tab.
        MainActivity main = launchOnTab(1);
        waitForRequest("video-cat!jsonCatList.action");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.banner_pager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
            }
        });
        // Lays out the answered views before tests read them.
        settle();
        return main;
    }

    /** BACK down (the routing acts on it; the release that follows is routed the same way). */
    private PopupWindow categories(MainActivity main) {
        // Opens the category popup and fails at once if the click raised no showing popup.
        click(main.findViewById(R.id.tv_videoType));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }
}
