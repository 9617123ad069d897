/*
 * Tests the home tab against the backend: the banners and recommended videos come from its
 * answers, and the banner advances by itself. With the backend stopped, home falls back to a
 * placeholder banner and toasts, and a pull on the list loads again once a backend answers. Each
 * tile is checked for the screen and extras it opens, tiles that need an account open login while
 * signed out, and a sub-screen shows its title and closes on back. home launches the app and waits
 * until the home requests have stopped and their answers are shown; open taps a view and checks
 * the class of the activity it started.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

import www.project.golf.fragment.InformationFragment;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.InformationActivity;
import www.project.golf.ui.LauchWebViewActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.OnlineCoachActivity;
import www.project.golf.ui.PulltoRefreshWebViewActivity;
import www.project.golf.ui.ScheduleActivity;
import www.project.golf.ui.SearchActivity;
import www.project.golf.ui.TeamActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;

/** Jobs B5-B7: the home tab (banner, tiles), the sections its tiles open, the sub-screen frame. */
public class StartHomeTest extends GolfTestCase {

    @Test
    public void homeShowsTheBackendsBannersAndRecommendedVideos() {
        MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner_pager);
        // The backend's answers give two banners and three recommended videos; the video request
        // asked for catId 10.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("春季球场优惠", bannerTitle(main));
        assertEquals("10", backend.last("video!jsonRecommendVideo.action").param("queryBean.catId"));
        GridView videos = (GridView) main.findViewById(R.id.gv_video);
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("一号木开球要领", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Only the looper clock moves, with no touch: within three seconds of it the banner goes
        // from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void failedBannerShowsThePlaceholderAndPullingRetries() {
        // Stopped before launch, so the home requests fail: a toast appears, the banner keeps its
        // placeholder title, and the video tile toasts instead of showing data.
        backend.stop();
        MainActivity main = launch().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有数据唉，在try一下吧！".equals(lastToast());
            }
        });
        assertEquals("中国高尔夫网", bannerTitle(main));
        click(main.findViewById(R.id.ll_video));
        assertEquals("暂无数据,请稍后再试", lastToast());

        // The new backend replaces the field, so waitForRequest and the later checks read what
        // this one receives.
        backend = BackendServer.start();
        // The pull must send the banner request again; quiet then waits until its answer is drawn.
        pull(main.findViewById(android.R.id.list));
        waitForRequest("content!getIndexBanner.action");
        quiet();
        assertEquals("春季球场优惠", bannerTitle(main));
    }

    @Test
    public void tilesOpenTheirSections() {
        // Signed in first, since the reserve, team, club and coach tiles open login otherwise.
        signIn();
        MainActivity main = home();
        Intent video = open(main, R.id.ll_video, VideoCatActivity.class);
        assertEquals("教学", video.getStringExtra("title"));
        // Only the start of thirdCats is fixed by the test.
        assertTrue(video.getStringExtra("thirdCats").startsWith("811%7C"));
        assertEquals("video", open(main, R.id.tv_mainSearch, SearchActivity.class).getStringExtra("type"));
        assertEquals("高球资讯", open(main, R.id.ll_information, InformationActivity.class).getStringExtra("title"));
        assertTrue(open(main, R.id.ll_activies, PulltoRefreshWebViewActivity.class)
                .getStringExtra("url").endsWith("/golfBack/team/events!getAll.action"));
        Intent travel = open(main, R.id.ll_jingying, VideoCatActivity.class);
        assertEquals("精鹰之旅", travel.getStringExtra("title"));
        assertTrue(travel.getStringExtra("url").endsWith("/golfBack/info/content!getActivityinfo.action"));
        open(main, R.id.ll_reserve, ScheduleActivity.class);
        open(main, R.id.ll_team, TeamActivity.class);
        assertTrue(open(main, R.id.ll_club, LauchWebViewActivity.class)
                .getStringExtra("url").contains("team!newIndex.action?type=golfClub"));
        open(main, R.id.ll_ballmeet, OnlineCoachActivity.class);
    }

    @Test
    public void signedOutGatedTilesOpenLogin() {
        MainActivity main = home();
        // Each of the four tiles opens login while signed out, while the information tile opens
        // its section without an account.
        for (int id : new int[] {R.id.ll_reserve, R.id.ll_team, R.id.ll_club, R.id.ll_ballmeet}) {
            open(main, id, UserLoginActivity.class);
        }
        open(main, R.id.ll_information, InformationActivity.class);
    }

    @Test
    public void subScreenShowsItsTitleAndFragmentAndBackFinishesIt() {
        MainActivity main = home();
        click(main.findViewById(R.id.ll_information));
        InformationActivity info = follow();
        assertEquals("高球资讯", ((TextView) info.findViewById(R.id.custom_title)).getText().toString());
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.content_area) instanceof InformationFragment);
        // The title bar's back view finishes the sub-screen.
        click(info.findViewById(R.id.action_bar_back));
        assertTrue(info.isFinishing());
    }

    /** The app started on its home tab, with the home requests answered. */
    private MainActivity home() {
        MainActivity main = launch().get();
        // The banner request is sent with the home requests, so its arrival shows they have
        // started; quiet then waits for the rest.
        waitForRequest("content!getIndexBanner.action");
        quiet();
        return main;
    }

    /** Waits until the app has sent no new request for a while and the answers are shown. */
    private void quiet() {
        // Starting at -1 makes at least one round run; rounds repeat until the request count stays
        // the same across two settles, e.g. counts 3, then 5, then 5 stop the loop.
        int seen = -1;
        while (seen != backend.requests().size()) {
            seen = backend.requests().size();
            settle();
            settle();
        }
    }

    /** Taps the view and returns the intent it started, which must open the given screen. */
    private Intent open(MainActivity main, int id, Class<?> screen) {
        // shown waits for a tile that comes with the list's layout; nextStarted fails if the tap
        // started nothing.
        click(shown(main, id));
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String bannerTitle(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner_pager);
        // Child 0 is the first page the pager laid out, which is the current one only before the
        // banner moves.
        return ((TextView) pager.getChildAt(0).findViewById(R.id.banner_title)).getText().toString();
    }

    /** Pulls the list down from its top far enough to refresh, as a finger does. */
    private static void pull(View list) {
        // All events share one time stamp: down at y 100, moves to 150, 160 and 900, up at 900, so
        // the finger ends 800 px below where it started.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y : new int[] {150, 160, 900}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
