/*
 * Tests the news section, each run opening it the way a user does, from the home tile into
 * InformationActivity. The tests check that the category answer becomes tabs with one loaded list
 * page per category, that the pager follows the tab indicator, and that a news link is sent
 * through the page's WebViewClient to a details screen. They also check that the pages come back
 * after the fragment's view is rebuilt. Two failure paths are covered: a failed answer that
 * arrives after the fragment was removed must not throw, and a stopped backend ends in a toast.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import www.project.golf.model.CategoryHome;
import www.project.golf.ui.InformationActivity;

/**
 * Job E7: browse the news categories.
 */
public class NewsTest extends GolfTestCase {

    private static final String LIST = "https://mo.fairway.example:8443/golfBack/info/content!list.action?queryBean.catId=";

    /**
     * shown polls until the home tile exists, and follow then starts the screen from the intent
     * the tap produced, so InformationActivity gets exactly the extras the app put in.
     */
    private InformationActivity openNews() {
        click(shown(launch().get(), R.id.ll_information));
        return follow();
    }

    @Test
    public void newsTileShowsATabPerCategory() {
        InformationActivity news = openNews();
        // The tabs are built from this answer; settle then lets it be delivered and the list pages
        // start loading.
        waitForRequest("getSubCategoryByParentId");
        settle();
        assertEquals("高球资讯", ((android.widget.TextView) news.findViewById(R.id.custom_title)).getText().toString());
        // Three categories in this order, with the list page for catId 61 among the pages loaded.
        assertEquals("热点 国内 国际", VideoTest.tabs(news));
        assertTrue(VideoTest.pages(news).contains(LIST + "61"));

        // The third tab view (index 2) sits inside the indicator's first child; tapping it must
        // move the pager to item 2 and load the list for catId 63.
        click(((ViewGroup) ((ViewGroup) news.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2));
        settle();
        assertEquals(2, ((ViewPager) news.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(VideoTest.pages(news).contains(LIST + "63"));

        // a news item of the list opens its details page through the router
        openLink(news, LIST + "63&type=informationInfo&url=" + LIST + "7003");
        // The link was not loaded in place: the client turned its type and url parameters into a
        // started activity, whose extras are checked here.
        android.content.Intent details = nextStarted();
        assertEquals("资讯详情", details.getStringExtra("title"));
        assertEquals("informationInfo", details.getStringExtra("type"));

        // The pages come back with the fragment's view.
        Fragment fragment = news.getSupportFragmentManager().findFragmentById(R.id.content_area);
        // commitNow applies each step at once: detaching drops the fragment's view and attaching
        // builds it again, so the next assertion proves the selected category's page is loaded
        // anew with the new view.
        news.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        news.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(VideoTest.pages(news).contains(LIST + "63"));
    }

    @Test
    public void failedAnswerAfterLeavingIsDropped() {
        InformationActivity news = openNews();
        Fragment fragment = news.getSupportFragmentManager().findFragmentById(R.id.content_area);
        // The fragment is removed first, so the listener runs with no view; the test passes only
        // if onResponse with error code "1" returns without throwing.
        news.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        CategoryHome failed = new CategoryHome();
        failed.setErrorCode("1");
        ReflectionHelpers.<com.android.volley.Response.Listener<CategoryHome>>getField(fragment, "listener").onResponse(failed);
    }

    @Test
    public void unreachableServerToastsNoData() {
        // Stopped before launch so the category request fails; waitFor polls for the toast for up
        // to 150 rounds of 40 ms.
        backend.stop();
        openNews();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有数据,稍后再试".equals(lastToast());
            }
        });
    }
}
