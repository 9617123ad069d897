/*
 * Tests of the jobs reached from the 我的 tab. Each test either walks there through the helpers
 * below or starts the target screen directly. Most tests walk mine → course or unpaidOrders: sign
 * in, open tab 3, tap a row, then take the screen that the tap or link started. Pages are driven
 * by handing links to openLink. The results are checked through the backend requests awaited, the
 * toasts, the last URL each WebView loaded, and whether the screen is finishing. The collectList
 * field is set only by course() and read only by the collect test.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import www.project.golf.model.ConfigListItem;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.FourthWebViewActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.ui.ViewPagerActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.wxapi.WXPayEntryActivity;

/**
 * Jobs that start from the 我的 tab: the collected courses (course page, collect, court comments,
 * order form) and the order lists (pay, cancel). The pages' links are fed to their WebViewClient.
 */
public class WebMineTest extends GolfTestCase {

    /**
     * COURSE ends with "!" so an action name can be appended straight on; for example, COURSE +
     * "orderList.action" gives the book-course orderList action under BACK.
     */
    static final String BACK = "https://mo.fairway.example:8443/golfBack";
    static final String COURSE = BACK + "/bookcourse/book-course!";

    /** Signs in, opens the 我的 tab, taps the row and opens the screen it starts. */
    private <T extends Activity> T mine(String row) {
        // Signing in comes first; the tests that go through here expect user id 1001 in the URLs
        // and requests that follow.
        signIn();
        // Tab index 3 is the 我的 tab, whose ListView lv_config holds ConfigListItem rows.
        MainActivity main = launchOnTab(3);
        ListView rows = (ListView) main.findViewById(R.id.lv_config);
        // Every row whose name equals row is clicked, passing i as both the position and the id;
        // when no name matches, nothing is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.equals(((ConfigListItem) rows.getAdapter().getItem(i)).getName())) {
                rows.performItemClick(null, i, i);
            }
        }
        // T is inferred from the variable the caller assigns to, so each caller names the screen
        // type it expects the tap to start.
        return follow();
    }

    /**
     * Kept so the collect test can compare its WebView's reload count before and after the course
     * is uncollected.
     */
    private WebViewActivity collectList;

    /** 我的 → 球场收藏 → the course 湾畔 (3001) as the collect list links it. */
    private VideoCatActivity course() {
        collectList = mine("球场收藏");
        // The link wraps the course's detail URL as scheduleUrl (course 3001, courseType 0), and
        // following it yields a VideoCatActivity.
        openLink(collectList, BACK + "/user/user!getAboutcourt.action?type=scheduleInfo&title=湾畔"
                + "&scheduleUrl=" + COURSE + "courseDetail.action?queryBean.courseId=3001"
                + "&queryBean.courseType=0&queryBean.teeDate=2015-6-1&queryBean.teeTime=09:00");
        return follow();
    }

    /** 我的 → 待支付订单: the first tab's order list. */
    private ViewPagerActivity unpaidOrders() {
        ViewPagerActivity orders = mine("待支付订单");
        // The first tab is the unpaid list for courseType 0 and user 1001; the second tab's URL
        // differs only in courseType=1.
        assertEquals(COURSE + "orderList.action?queryBean.userId=1001&queryBean.state=unpaid&queryBean.courseType=0",
                shadowOf(webView(orders)).getLastLoadedUrl());
        return orders;
    }

    /**
     * Returns the drawable resource the collect button's background was created from, so a test
     * can tell btn_collect_sel from btn_collect_nor.
     */
    private static int background(Activity activity) {
        return shadowOf(activity.findViewById(R.id.btn_collect).getBackground()).getCreatedFromResId();
    }

    // D9
    @Test
    public void collectedCourseIsUncollectedAndTheListReloads() {
        VideoCatActivity course = course();
        // Opening the course asks isLiked for court 3001. The wait for the selected background
        // makes the reload baseline below count only after that answer has been applied.
        assertEquals("3001", waitForRequest("isLiked.action").param("cFavorQueryDto.courtId"));
        waitFor(() -> background(course) == R.drawable.btn_collect_sel);
        int reloads = shadowOf(webView(collectList)).getReloadInvocations();

        // Tapping collect on a course already collected sends likeCourt with user 1001 and court
        // type 0, shows 已取消收藏, switches the button to btn_collect_nor and reloads the collect list
        // exactly once.
        click(course.findViewById(R.id.btn_collect));
        BackendServer.Received like = waitForRequest("likeCourt");
        assertEquals("1001", like.param("cFavorQueryDto.userId"));
        assertEquals("0", like.param("cFavorQueryDto.courtType"));
        waitForToast("已取消收藏");
        assertEquals(R.drawable.btn_collect_nor, background(course));
        assertEquals(reloads + 1, shadowOf(webView(collectList)).getReloadInvocations());
    }

    // D4
    @Test
    public void courtCommentIsAddedFromTheCommentList() {
        // The commentUrl value carries courtId again. The comment screen is expected to load the
        // list URL with courtId 3001 given once and courtType=0 after it, and to show the
        // add-comment button.
        openLink(course(), BACK + "/comment/court-comment!list.action?type=courtcommentlist&title=球场点评"
                + "&commentUrl=" + BACK + "/comment/court-comment!list.action?courtCommentVo.courtId=3001"
                + "&courtCommentVo.courtId=3001&courtCommentVo.courtType=0");
        ThirdWebViewActivity comments = follow();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.tv_AddComment).getVisibility());
        assertEquals(BACK + "/comment/court-comment!list.action?courtCommentVo.courtId=3001&courtCommentVo.courtType=0",
                shadowOf(webView(comments)).getLastLoadedUrl());

        click(comments.findViewById(R.id.tv_AddComment));
        FourthWebViewActivity form = follow();
        assertEquals("添加评论", form.getCustomTitle());
        String page = shadowOf(webView(form)).getLastLoadedUrl();
        // The form's host differs from BACK. Only the start (user 1001) and the end (court 3001,
        // type 0) are pinned, so the parameters between them may vary.
        assertTrue(page, page.startsWith("https://mo.teeapp.example:8443/golfBack/comment/court-comment!gotoAddCourtComment"
                + ".action?courtCommentPram.userId=1001&"));
        assertTrue(page, page.endsWith("&courtCommentPram.courtId=3001&courtCommentPram.courtType=0"));

        // A save link with text gives a saveCourtComment request carrying the decoded content, the
        // 评论成功 toast, and a finishing form.
        openLink(form, "https://mo.teeapp.example:8443/golfBack/comment/court-comment!saveCourtComment.action?"
                + "courtCommentPram.userId=1001&courtCommentPram.courtId=3001&courtCommentPram.courtType=0"
                + "&courtCommentPram.content=%E4%B8%8D%E9%94%99&type=saveCourtComment");
        assertEquals("不错", waitForRequest("saveCourtComment").param("courtCommentPram.content"));
        waitForToast("评论成功");
        assertTrue(form.isFinishing());
    }

    @Test
    public void refusedOrFailedCourtCommentKeepsTheForm() {
        // The form is started without signing in.
        FourthWebViewActivity form = start(FourthWebViewActivity.class, new Intent()
                .putExtra("title", "添加评论").putExtra("url", BACK + "/comment/court-comment!gotoAddCourtComment.action")).get();
        // An empty content gives 评论内容不能为空. The saveComment action that follows gives 提交失败. Neither
        // case finishes the form.
        openLink(form, BACK + "/comment/court-comment!saveCourtComment.action?courtCommentPram.userId=1001"
                + "&courtCommentPram.courtId=3001&courtCommentPram.courtType=0&courtCommentPram.content=&type=saveCourtComment");
        waitForToast("评论内容不能为空");
        openLink(form, BACK + "/comment/court-comment!saveComment.action?courtCommentPram.userId=1001&type=saveCourtComment");
        waitForToast("提交失败");
        assertFalse(form.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToLoginByOrderLinks() {
        // No signIn here, so every order link is expected to start UserLoginActivity instead of
        // acting.
        String course = COURSE + "courseDetail.action?queryBean.courseId=3001";
        Activity[] pages = {start(ThirdWebViewActivity.class, new Intent().putExtra("url", course)).get(),
                start(FourthWebViewActivity.class, new Intent().putExtra("url", course)).get()};
        // The same two links, add-order and save-order, are checked on both the third and the
        // fourth web view screens.
        for (Activity page : pages) {
            openLink(page, COURSE + "addOrderInfo.action?queryBean.courseId=3001&title=湾畔");
            assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            openLink(page, COURSE + "saveOrder.action?orderSavePrams.courtId=3001");
            assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    // D5
    @Test
    public void orderIsFilledInAndSubmitted() {
        // Following the add-order link opens 填写订单. The loaded URL drops title and gains
        // orderInfoBean.userId=1001 and cardTypeId=0.
        openLink(course(), COURSE + "addOrderInfo.action?queryBean.courseId=3001&queryBean.teeDate=2015-6-1&title=湾畔");
        ThirdWebViewActivity form = follow();
        assertEquals("填写订单", form.getCustomTitle());
        assertEquals(COURSE + "addOrderInfo.action?queryBean.courseId=3001&queryBean.teeDate=2015-6-1"
                + "&orderInfoBean.userId=1001&cardTypeId=0", shadowOf(webView(form)).getLastLoadedUrl());

        openLink(form, COURSE + "saveOrder.action?orderSavePrams.courtId=3001&orderSavePrams.teeDate=2015-6-2"
                + "&orderSavePrams.teeTime=09:00&orderSavePrams.playerNum=2");
        // Neither userId nor cardTypeId is in the tapped link, yet the saveOrder request must
        // carry 1001 and 0. After 订单提交成功, the form loads the confirm page for order 9002 on
        // another host.
        BackendServer.Received save = waitForRequest("saveOrder");
        assertEquals("1001", save.param("orderSavePrams.userId"));
        assertEquals("0", save.param("cardTypeId"));
        waitForToast("订单提交成功");
        assertEquals("https://app.example:8443/golfBack/bookcourse/book-course!confirm.action?orderInfoBean.orderInfoId=9002",
                shadowOf(webView(form)).getLastLoadedUrl());
    }

    @Test
    public void refusedOrderStaysOnTheFormAndAddingPlayersReturnsToIt() {
        signIn();
        // Started directly with cardTypeId=11, so the form's own URL is what every later step must
        // return to.
        String url = COURSE + "addOrderInfo.action?queryBean.courseId=3001&orderInfoBean.userId=1001&cardTypeId=11";
        ActivityController<ThirdWebViewActivity> screen = start(ThirdWebViewActivity.class, new Intent()
                .putExtra("title", "填写订单").putExtra("url", url));
        ThirdWebViewActivity form = screen.get();
        // An empty teeDate gives 请选择打球日期 and leaves the form on its original URL.
        openLink(form, COURSE + "saveOrder.action?orderSavePrams.courtId=3001&orderSavePrams.teeDate=");
        waitForToast("请选择打球日期");
        assertEquals(url, shadowOf(webView(form)).getLastLoadedUrl());

        // Add-players opens in the same screen with the title 添加打球人. The Back key then restores
        // the order form's title and URL without finishing the screen.
        openLink(form, COURSE + "gotoAddOthers.action?queryBean.courseId=3001");
        assertEquals("添加打球人", form.getCustomTitle());
        assertEquals(COURSE + "gotoAddOthers.action?queryBean.courseId=3001", shadowOf(webView(form)).getLastLoadedUrl());
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("填写订单", form.getCustomTitle());
        assertEquals(url, shadowOf(webView(form)).getLastLoadedUrl());
        assertFalse(form.isFinishing());

        openLink(form, COURSE + "gotoAddOthers.action?queryBean.courseId=3001");
        // The action bar back starts an intent. Feeding that intent back through newIntent on the
        // same controller must bring back the order form.
        click(form.findViewById(R.id.action_bar_back));
        screen.newIntent(nextStarted());
        assertEquals("填写订单", form.getCustomTitle());
        assertEquals(url, shadowOf(webView(form)).getLastLoadedUrl());
    }

    @Test
    public void orderListsShowOneTabPerKindOfCourse() {
        ViewPagerActivity orders = unpaidOrders();
        assertEquals("待支付订单", orders.getCustomTitle());
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        // Exactly two tabs; tab 1 is 练习场订单 and loads courseType=1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("练习场订单", pager.getAdapter().getPageTitle(1));
        assertEquals(COURSE + "orderList.action?queryBean.userId=1001&queryBean.state=unpaid&queryBean.courseType=1",
                shadowOf(webView(pager.getChildAt(1))).getLastLoadedUrl());
    }

    // D11; a pay intent started from outside (errcode 0 or -2) ends there too, the order unpaid
    @Test
    public void payingAnOrderEndsOnThePayFailedPage() {
        ViewPagerActivity orders = unpaidOrders();
        // toPay stores the order id 9001 and the type WEB in SharedPreferencesHelper and finishes
        // the list. The pay screen it starts shows 支付失败 and loads the pay-failed page for 9001.
        openLink(orders, COURSE + "toPay.action?orderInfoBean.orderInfoId=9001&name=%E6%B9%BE%E7%95%94&price=1760.00");
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(app);
        assertEquals("9001", prefs.getValue("ORDERINFOID"));
        assertEquals("WEB", prefs.getValue("ORDER_TYPE"));
        assertTrue(orders.isFinishing());

        String failed = "https://pay.example:8443/golfBack/bookcourse/book-course!getPayFailedPage.action?orderInfoBean.orderInfoId=9001";
        WXPayEntryActivity result = follow();
        assertEquals("支付失败", lastToast());
        assertEquals(failed, shadowOf(webView(result)).getLastLoadedUrl());
        // A pay intent with command type 5 ends on that same failed page for both errcode 0 and
        // errcode -2.
        for (int errcode : new int[] {0, -2}) {
            result = start(WXPayEntryActivity.class, new Intent()
                    .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errcode)).get();
            assertEquals("支付失败", lastToast());
            assertEquals(failed, shadowOf(webView(result)).getLastLoadedUrl());
        }
        // Cancelling from the failed page shows 订单已取消, and no changeOrderstate request is
        // recorded.
        openLink(result, COURSE + "cancelOrder.action?orderInfoBean.orderInfoId=9001");
        waitForToast("订单已取消");
        assertNull(backend.last("changeOrderstate"));
    }

    /** WXPayEntryActivity handed a pay answer built here (the WeChat stand-in only answers unpaid). */
    private static WXPayEntryActivity payAnswer(int errCode) {
        // Started with an empty intent; the PayResp is then handed straight to onResp, so errCode
        // alone decides the outcome.
        WXPayEntryActivity result = start(WXPayEntryActivity.class, new Intent()).get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        result.onResp(resp);
        return result;
    }

    @Test
    public void paidAnswerShowsTheSuccessPageAndMarksTheOrderPaid() {
        signIn();
        // Sets the order id as toPay does. With errCode 0 the success page for 9001 loads, and
        // changeOrderstate is sent for that order.
        SharedPreferencesHelper.getInstance(app).setValue("ORDERINFOID", "9001");
        WXPayEntryActivity result = payAnswer(0);
        assertEquals("https://pay.example:8443/golfBack/bookcourse/book-course!getPaySuccessPage.action?orderInfoBean.orderInfoId=9001",
                shadowOf(webView(result)).getLastLoadedUrl());
        assertEquals("9001", waitForRequest("changeOrderstate").param("orderInfoBean.orderInfoId"));
    }

    @Test
    public void cancelledPaymentPageCancelsTheOrder() {
        // With errCode -2 the toast is 取消支付, and a cancel link there finishes the screen once
        // 订单已取消 appears.
        WXPayEntryActivity result = payAnswer(-2);
        assertEquals("取消支付", lastToast());
        openLink(result, COURSE + "cancelOrder.action?orderInfoBean.orderInfoId=9001");
        waitForToast("订单已取消");
        assertTrue(result.isFinishing());
    }

    // D13
    @Test
    public void unpaidOrderIsCancelled() {
        // A cancel from the unpaid list sends cancelOrder for 9001, shows 订单已取消 and finishes the
        // list.
        ViewPagerActivity orders = unpaidOrders();
        openLink(orders, COURSE + "cancelOrder.action?orderInfoBean.orderInfoId=9001");
        assertEquals("9001", waitForRequest("cancelOrder").param("orderInfoBean.orderInfoId"));
        waitForToast("订单已取消");
        assertTrue(orders.isFinishing());
    }

    @Test
    public void orderThatCannotBeCancelledOrUnreachableServerIsReported() {
        String list = COURSE + "orderList.action?queryBean.userId=1001";
        VideoCatActivity orders = start(VideoCatActivity.class, new Intent().putExtra("url", list)).get();
        // Order 9999 gives 订单无法取消 and still finishes the screen. The next link's path lacks
        // book-course!, gives 取消订单失败, and leaves the screen open.
        openLink(orders, COURSE + "cancelOrder.action?orderInfoBean.orderInfoId=9999");
        waitForToast("订单无法取消");
        assertTrue(orders.isFinishing());

        orders = start(VideoCatActivity.class, new Intent().putExtra("url", list)).get();
        openLink(orders, BACK + "/bookcourse/cancelOrder.action?orderInfoBean.orderInfoId=9001");
        waitForToast("取消订单失败");
        assertFalse(orders.isFinishing());
    }
}
