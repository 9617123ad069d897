/*
 * Drives the fourth tab of MainActivity ("我的") through its signed-in and signed-out states, using
 * GolfTestCase helpers (signIn, launchOnTab, click, settle, nextStarted) and Robolectric shadows
 * to read started intents, popups and toasts. Each test opens the main screen on that tab through
 * mine(), taps a header view or a row of the lv_config list, and checks either the visibility of
 * the header layouts or the intent that the tap started. row() and opens() consume the next
 * started activity, so each check sees only the intent raised by its own tap. The titles, tabs and
 * URLs asserted come from the backend fixture's data for user 1001 and for the second account
 * "birdie".
 */
package www.project.golf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import www.project.golf.Service.CenterService;
import www.project.golf.application.GolfApplication;
import www.project.golf.dao.Center;
import www.project.golf.ui.BankCardActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.SettingActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.UserPersonalActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.ui.ViewPagerActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.util.SharedPreferencesHelper;

/** Jobs B10-B11: the 我的 tab signed in and out, its header actions and its menu rows. */
@Config(qualifiers = "w360dp-h640dp")
public class StartMineTest extends GolfTestCase {

    /**
     * Order-list path for user 1001, ending just before the state value; tests append the state
     * and, for tabbed pages, a courseType, then compare with endsWith so the host and port of the
     * full URL don't matter.
     */
    private static final String ORDERS = "/golfBack/bookcourse/book-course!orderList.action?queryBean.userId=1001&queryBean.state=";

    @Test
    public void signedInHeaderShowsTheAccountAndItsActions() {
        // Signing in before the launch makes the tab build its header in the signed-in layout.
        signIn();
        MainActivity main = mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_islogin).getVisibility());
        assertEquals("老高", text(main, R.id.tv_nickname));
        assertEquals("普通会员", text(main, R.id.sub_title));
        opens(main.findViewById(R.id.iv_userIcon), UserPersonalActivity.class);
        opens(main.findViewById(R.id.tv_setting), SettingActivity.class);

        click(main.findViewById(R.id.sub_title));
        // The identity popup is taken as the latest popup window recorded by the application
        // shadow, which is the one the subtitle click just opened.
        PopupWindow identities = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) identities.getContentView().findViewById(R.id.lv_identity);
        // Lets the popup's list lay out its rows so that getChildAt has row views to return.
        settle();
        assertEquals("普通会员", text(list.getChildAt(0), R.id.tv_identity_name));
        // Picking the second identity stores its name and id in shared preferences under
        // EXCLUSIVENAME and EXCLUSIVEID_ and closes the popup.
        click(list.getChildAt(1).findViewById(R.id.ll_identity));
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(app);
        assertEquals("金卡", prefs.getValue("EXCLUSIVENAME"));
        assertEquals("11", prefs.getValue("EXCLUSIVEID_"));
        assertTrue(!identities.isShowing());

        // Logging out from the header clears the active account and swaps ll_islogin for
        // ll_clickLogin on the same activity, without a relaunch.
        click(main.findViewById(R.id.tv_logout));
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_islogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_clickLogin).getVisibility());
    }

    @Test
    public void signedOutHeaderOffersLogin() {
        // No signIn here, so the header starts in its signed-out layout.
        MainActivity main = mine();
        assertEquals(View.GONE, main.findViewById(R.id.ll_islogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_clickLogin).getVisibility());
        opens(main.findViewById(R.id.btn_Configlogin), UserLoginActivity.class);
    }

    @Test
    public void menuRowsOpenOrdersExclusivesCollectionsCardAndProfile() {
        // Rows 0 to 7 are checked in order; each row() call taps once and consumes exactly one
        // started intent.
        signIn();
        MainActivity main = mine();
        Intent paid = row(main, 0, ViewPagerActivity.class);
        assertEquals("待支付订单", paid.getStringExtra("title"));
        assertArrayEquals(new String[] {"球场订单", "练习场订单"}, paid.getStringArrayExtra("tabs"));
        // The second tab URL of the unpaid-orders pager carries courseType=1; only its tail is
        // compared.
        assertTrue(paid.getStringArrayExtra("urls")[1].endsWith(ORDERS + "unpaid&queryBean.courseType=1"));
        assertTrue(row(main, 1, ViewPagerActivity.class).getStringArrayExtra("urls")[0].endsWith(ORDERS + "all&queryBean.courseType=0"));
        assertEquals(2, row(main, 2, ViewPagerActivity.class).getStringArrayExtra("tabs").length);
        // Row 3 has a single page, so it opens VideoCatActivity with one "url" extra instead of
        // tab and URL arrays.
        assertTrue(row(main, 3, VideoCatActivity.class).getStringExtra("url").endsWith(ORDERS + "cancelled"));
        Intent exclusive = row(main, 4, ViewPagerActivity.class);
        assertEquals("专享", exclusive.getStringExtra("title"));
        assertTrue(exclusive.getStringArrayExtra("urls")[1].contains("cardTypeId=0&queryBean.courseType=1"));
        Intent collect = row(main, 5, WebViewActivity.class);
        // The collection row is marked by a from_collect extra whose value equals its key, and its
        // page URL travels as the intent data rather than as an extra.
        assertEquals("from_collect", collect.getStringExtra("from_collect"));
        assertTrue(collect.getData().toString().contains("user!getAboutcourt.action"));
        row(main, 6, BankCardActivity.class);
        row(main, 7, UserPersonalActivity.class);

        click(main.findViewById(R.id.tv_logout));
        // Switching accounts shows that the exclusives row takes its tab titles and URLs from the
        // signed-in account: for birdie the first URL carries courseType=0.
        signIn("birdie", "birdie123");
        Intent birdie = row(mine(), 4, ViewPagerActivity.class);
        assertArrayEquals(new String[] {"专享球场", "专享练习场"}, birdie.getStringArrayExtra("tabs"));
        assertTrue(birdie.getStringArrayExtra("urls")[0].contains("cardTypeId=0&queryBean.courseType=0"));
    }

    @Test
    public void exclusivesRowWithoutExclusivesOpensNothing() {
        signIn();
        // Emptying the stored exclusives leaves row 4 with nothing to open, so a null next started
        // activity shows the tap started no screen.
        CenterService.getInstance(app).clearExclusive();
        tap((ListView) mine().findViewById(R.id.lv_config), 4);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ordersWithoutAnOnlineTabOpenOnePage() {
        signIn();
        CenterService centers = CenterService.getInstance(app);
        Center center = centers.getCenter("1001");
        // Blanking the online title and URL of the paid and monthly orders leaves rows 0 and 2
        // with one page each; row 1 keeps two tabs because its fields are untouched.
        center.setPaidOrderOnlineTitle("");
        center.setPaidOrderOnlineUrl("");
        center.setMonthsOrderOnlineTitle("");
        center.setMonthsOrderOnlineUrl("");
        // The changed center is written back before mine(), so the tab reads the altered record
        // when it is built.
        centers.insertCenter(center);
        MainActivity main = mine();
        assertTrue(row(main, 0, VideoCatActivity.class).getStringExtra("url").endsWith(ORDERS + "unpaid&queryBean.courseType=0"));
        assertEquals(2, row(main, 1, ViewPagerActivity.class).getStringArrayExtra("tabs").length);
        assertTrue(row(main, 2, WebViewActivity.class).getData().toString().endsWith(ORDERS + "month&queryBean.courseType=0"));
    }

    @Test
    public void signedOutRowsAskForLogin() {
        MainActivity main = mine();
        ListView rows = (ListView) main.findViewById(R.id.lv_config);
        assertEquals(8, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            // The toast from the previous row is kept so assertNotSame can prove that this tap
            // raised a fresh toast rather than reading the old one.
            Toast before = ShadowToast.getLatestToast();
            tap(rows, i);
            assertNotSame(before, ShadowToast.getLatestToast());
            assertEquals("请先登录", lastToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    private MainActivity mine() {
        // Tab index 3 is the fourth tab; settling afterwards lays out the header and the list
        // before tests query their child views.
        MainActivity main = launchOnTab(3);
        settle();
        return main;
    }

    /**
     * Taps a row, checks which activity it started and returns the intent so callers can inspect
     * its extras.
     */
    private Intent row(MainActivity main, int position, Class<?> screen) {
        tap((ListView) main.findViewById(R.id.lv_config), position);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(ListView rows, int position) {
        // The position doubles as the row id; idling the main looper runs whatever the click
        // listener posted before the test looks for started activities.
        rows.performItemClick(rows.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view and checks the class of the activity it started, consuming that intent.
     */
    private void opens(View view, Class<?> screen) {
        click(view);
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

}
