/*
 * Drives the 心得 feed through its web view: links are fed to the page's WebViewClient, and each
 * effect is checked as a started screen, a loaded URL, a dialog, a toast or a request seen by the
 * backend. Tests cover the feed URL per list and sign-in state, load errors, the title menu, the
 * idea pages opened from links and the host classes they alternate between, deleting, the comment
 * and reply footer, and friend search. Signed in, the user is 1001; signed out, the feed asks with
 * userId 0.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import www.project.golf.application.GolfApplication;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.IdeaWebView2Activity;
import www.project.golf.ui.IdeaWebView3Activity;
import www.project.golf.ui.IdeaWebView4Activity;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.photo.IdeaReleaseActivity;

/** Jobs H1-H7: the experience feed, its three lists, the pages it opens and deleting. */
public class ExperienceFeedTest extends ExperienceBaseTest {

    private void link(String url) {
        link(web, url);
    }

    /**
     * Reads the fragment's title, which names the list currently shown.
     */
    private String title() {
        return ((TextView) feed.getView().findViewById(R.id.custom_title)).getText().toString();
    }

    @Test
    public void h1TabLoadsTheFeedOfTheUserAndPullReloadsIt() {
        openFeed(true);
        assertEquals("心得首页", title());
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.tv_Release).getVisibility());
        String home = LIST + "getExperList.action?experienceVo.userId=1001";
        assertEquals(home, shadowOf(web).getLastLoadedUrl());

        // Loading a blank page first shows that the refresh below loads the feed URL itself, not
        // just the current page.
        web.loadUrl("about:blank");
        ((PullToRefreshWebView) feed.getView().findViewById(R.id.main_content)).setRefreshing();
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void h1FailedFeedShows404AndRetryReloads() {
        openFeed(true);
        String home = shadowOf(web).getLastLoadedUrl();
        // A failure of the page's own URL swaps in the bundled 404 page and shows the network
        // toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", home);
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.error_network_msg), lastToast());
        View retry = feed.getView().findViewById(R.id.empty_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry loads the feed URL saved from before the error.
        click(retry);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());

        // A failing resource of the page keeps the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE + "x.jpg");
        // Only an error for the main URL swaps in the 404 page; here the failing URL is an image,
        // so the feed stays.
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void h2TitleMenuSwitchesBetweenTheThreeLists() {
        openFeed(true);
        String[] tabs = {"我的心得", "好友心得", "心得首页"};
        String[] actions = {"getMyownExper", "getMyFriendExper", "getExperList"};
        // Menu rows 1, 2 and 0 pick 我的心得, 好友心得 and 心得首页, each loading its own action with the user
        // id; the last pick returns to the start list.
        int[] rows = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            pickRow(rows[i]);
            assertEquals(tabs[i], title());
            assertEquals(LIST + actions[i] + ".action?experienceVo.userId=1001", shadowOf(web).getLastLoadedUrl());
        }
    }

    /** Taps the title, then the row of the menu it drops. */
    private void pickRow(int row) {
        // Tapping the title drops a popup menu with exactly three rows, one per list.
        click(feed.getView().findViewById(R.id.custom_title));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_identity);
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(row, null, list);
        click(item.findViewById(R.id.ll_identity));
    }

    @Test
    public void h2SignedOutTabAndMenuOpenLogin() {
        openFeed(false);
        // Signed out, opening the tab starts the login screen and still loads the feed with userId
        // 0.
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(LIST + "getExperList.action?experienceVo.userId=0", shadowOf(web).getLastLoadedUrl());
        // Picking 我的心得 while signed out opens login again and leaves the title on 心得首页.
        pickRow(1);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("心得首页", title());
        click(feed.getView().findViewById(R.id.tv_Release));
        // The release screen starts, is already finishing and starts login, since no account is
        // active.
        IdeaReleaseActivity release = follow();
        assertTrue(release.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Signed in later, the lists are the user's.
        signIn();
        // Leaving for tab 0 and coming back reloads the feed with the new account; the web view is
        // looked up again after the switch.
        tab(main.get(), 0);
        tab(main.get(), 2);
        web = ((PullToRefreshWebView) feed.getView().findViewById(R.id.main_content)).getRefreshableView();
        assertEquals(LIST + "getExperList.action?experienceVo.userId=1001", shadowOf(web).getLastLoadedUrl());
        // Closes the latest menu before pickRow opens a new one.
        shadowOf(app).getLatestPopupWindow().dismiss();
        pickRow(2);
        assertEquals(LIST + "getMyFriendExper.action?experienceVo.userId=1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void h3FeedLinksOpenTheIdeaPages() {
        openFeed(true);
        // Each link type maps to the title of the screen it opens; the link URL itself becomes the
        // intent's data.
        String[][] links = {{"ideaDetail", "心得详情"}, {"ideaAttention", "我关注的好友"}, {"ideaFans", "我的粉丝"},
                {"ideaMessage", "查看留言"}, {"ideaAddFriend", "添加好友"}, {"ideaMine", "我的心得"}};
        for (String[] l : links) {
            String url = PAGE + "experDetail.action?experienceVo.experienceId=6001&type=" + l[0];
            link(url);
            Intent opened = nextStarted();
            assertEquals(IdeaWebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(l[1], opened.getStringExtra("title"));
            assertEquals(l[0], opened.getStringExtra("type"));
            assertEquals(url, opened.getDataString());
        }
        // An ideaOthers link takes its title from the userName parameter, so this one shows 小鸟.
        link(PAGE + "getExperList.action?experienceVo.otherUserId=1002&userName=%25E5%25B0%258F%25E9%25B8%259F&type=ideaOthers");
        IdeaWebViewActivity others = follow();
        assertEquals("小鸟", titleOf(others));
        assertTrue(shadowOf(page(others)).getLastLoadedUrl().endsWith("type=ideaOthers"));

        // An unknown type is consumed by the client but opens nothing.
        link(PAGE + "whatever.action?type=unknown");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void h3SessionErrorSignsOutAndOpensLogin() {
        openFeed(true);
        // A sessionError link clears the active account and opens login.
        link(PAGE + "getExperList.action?type=sessionError");
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Signed out, the detail link leads to login too, and a second session error does nothing.
        link(PAGE + "experDetail.action?experienceVo.experienceId=6001&type=ideaDetail");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With no account left, a second sessionError starts nothing.
        link(PAGE + "getExperList.action?type=sessionError");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The delete link of an experience, answered on the dialog with the given button. */
    private void delete(String experienceId, int button) {
        // The delete link first shows a confirm dialog, answered here by the given button; no
        // request goes out before that.
        link(PAGE + "delete.action?experienceVo.experienceId=" + experienceId + "&type=deleteExperience");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_title_delete), shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(button));
    }

    @Test
    public void h4DeleteMyExperienceAfterConfirming() {
        openFeed(true);
        // Cancelling sends no delete request.
        delete("6001", DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNull(backend.last("court-experience!delete.action"));

        // The reload count is read first so success can be checked as exactly one more reload.
        int reloads = shadowOf(web).getReloadInvocations();
        delete("6001", DialogInterface.BUTTON_POSITIVE);
        BackendServer.Received sent = waitForRequest("court-experience!delete.action");
        // Both the experience id and the signed-in user id are sent.
        assertEquals("6001", sent.param("experienceVo.experienceId"));
        assertEquals("1001", sent.param("experienceVo.userId"));
        waitFor(() -> "删除成功！".equals(lastToast()));
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void h4DeletingAnotherUsersExperienceFails() {
        openFeed(true);
        // The backend answers 6002, another user's experience, with a failure toast.
        delete("6002", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "删除失败！".equals(lastToast()));
    }

    /** Follows a link of an idea page to the screen it opens, with its title and page. */
    private Activity walk(Activity from, String path, Class<?> host, String title) {
        // The new screen must be of the given class, show the given title, load exactly the linked
        // URL and hide the search bar.
        link(page(from), PAGE + path);
        Activity to = follow();
        assertEquals(host, to.getClass());
        assertEquals(title, titleOf(to));
        assertEquals(PAGE + path, shadowOf(page(to)).getLastLoadedUrl());
        assertEquals(View.GONE, to.findViewById(R.id.ll_search).getVisibility());
        return to;
    }

    @Test
    public void h5IdeaPagesAlternateTheirHosts() throws Exception {
        openFeed(true);
        link(PAGE + "getMyownExper.action?experienceVo.userId=1001&type=ideaMine");
        Activity one = follow();
        // Hosts alternate by the class of the screen tapped on: list pages swap between
        // IdeaWebViewActivity and IdeaWebView2Activity, detail and picture pages between
        // IdeaWebView3Activity and IdeaWebView4Activity.
        Activity two = walk(one, "getAttention.action?type=ideaAttention", IdeaWebView2Activity.class, "我关注的好友");
        Activity back = walk(two, "getFans.action?type=ideaFans", IdeaWebViewActivity.class, "我的粉丝");
        // Tapped again on two, not on the newest screen: from two a list page opens in
        // IdeaWebViewActivity, from back in IdeaWebView2Activity.
        walk(two, "receiveList.action?type=ideaMessage", IdeaWebViewActivity.class, "查看留言");
        walk(back, "receiveList.action?type=ideaMessage", IdeaWebView2Activity.class, "查看留言");
        Activity three = walk(back, "experDetail.action?experienceVo.experienceId=6002&type=ideaDetail",
                IdeaWebView3Activity.class, "心得详情");
        Activity four = walk(three, "gotoBigPics.action?experienceVo.experienceId=6002", IdeaWebView4Activity.class, "图片详情");
        walk(four, "experDetail.action?experienceVo.experienceId=6001&type=ideaDetail", IdeaWebView3Activity.class, "心得详情");
        // The name is URL-encoded twice; this 14-character name shows as its first 12 characters
        // followed by "...".
        String name = URLEncoder.encode(URLEncoder.encode("一位名字很长很长的高尔夫球友", "UTF-8"), "UTF-8");
        Activity other = walk(four, "getExperList.action?experienceVo.otherUserId=1002&userName=" + name + "&type=ideaOthers",
                IdeaWebView3Activity.class, "一位名字很长很长的高尔夫...");
        // The ideaOthers type is carried on to the opened screen's intent.
        assertEquals("ideaOthers", other.getIntent().getStringExtra("type"));
        other = walk(three, "getExperList.action?experienceVo.otherUserId=1002&userName=%25E5%25B0%258F%25E9%25B8%259F"
                + "&type=ideaOthers", IdeaWebView4Activity.class, "小鸟");
        assertEquals("ideaOthers", other.getIntent().getStringExtra("type"));

        link(page(four), PAGE + "whatever.action?type=unknown");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens experience 6001 from the feed and taps the page's comment or reply link. */
    private IdeaWebViewActivity footer(String type) {
        openFeed(true);
        link(PAGE + "experDetail.action?experienceVo.experienceId=6001&type=ideaDetail");
        IdeaWebViewActivity detail = follow();
        // The footer starts hidden and shows only after a comment or reply link; receiveUserId
        // 1002 is the reply target.
        assertEquals(View.GONE, detail.findViewById(R.id.foot).getVisibility());
        link(page(detail), PAGE + "experDetail.action?experienceVo.experienceId=6001&receiveUserId=1002&type=" + type);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.foot).getVisibility());
        return detail;
    }

    /** Posts the footer's text and returns what the stand-in received, decoded. */
    private String post(Activity detail, String endpoint, String field) throws Exception {
        click(detail.findViewById(R.id.post_button));
        // Waits for the latest request to the endpoint and URL-decodes the field once.
        return URLDecoder.decode(waitForRequest(endpoint).param(field), "UTF-8");
    }

    @Test
    public void h6CommentWithAnEmoticon() throws Exception {
        IdeaWebViewActivity detail = footer("ideaDetailComment");
        ImageView face = (ImageView) detail.findViewById(R.id.emoticons_button);
        click(face);
        PopupWindow keys = shadowOf(app).getLatestPopupWindow();
        assertTrue(keys.isShowing());
        // The emoticon panel opens with a nonzero height and four pages.
        assertTrue(keys.getHeight() > 0);
        ViewPager pager = (ViewPager) keys.getContentView().findViewById(R.id.emoticons_pager);
        assertEquals(4, pager.getAdapter().getCount());
        GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        // Cell 7 of the first page inserts the code f007 into the text, before the typed 好球.
        click(grid.getAdapter().getView(7, null, grid));
        EditText content = (EditText) detail.findViewById(R.id.chat_content);
        content.append("好球");
        // Tapping the face button again closes the panel.
        click(face);
        assertFalse(keys.isShowing());

        int reloads = shadowOf(page(detail)).getReloadInvocations();
        assertEquals("f007好球", post(detail, "commentExperience.action", "experienceCommentVo.content"));
        BackendServer.Received sent = backend.last("commentExperience.action");
        assertEquals("1001", sent.param("experienceCommentVo.userId"));
        assertEquals("6001", sent.param("experienceCommentVo.experId"));
        waitFor(() -> "提交成功！".equals(lastToast()));
        // Success reloads the page once, hides the footer and clears the input.
        assertEquals(reloads + 1, shadowOf(page(detail)).getReloadInvocations());
        assertEquals(View.GONE, detail.findViewById(R.id.foot).getVisibility());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void h6ReplyMapsTypedEmojiAndTellsAFailure() throws Exception {
        IdeaWebViewActivity detail = footer("ideaReply");
        // Of the three emoji typed, the first two become f005 and f010 and the third goes through
        // unchanged; &, # and + arrive intact after decoding.
        type(detail, R.id.chat_content, "谢谢\uD83D\uDE05\uD83D\uDE0A\uD83C\uDFCC a&b#c+d");
        assertEquals("谢谢f005f010\uD83C\uDFCC a&b#c+d", post(detail, "anwserMessage.action", "messageVo.content"));
        assertEquals("1002", backend.last("anwserMessage.action").param("messageVo.receiveUserId"));
        waitFor(() -> "提交成功！".equals(lastToast()));

        // reset drops recorded requests so the next waitForRequest sees only the new reply.
        backend.reset();
        // A reply link to receiveUserId 9999 retargets the footer; the backend rejects that reply
        // with a failure toast, and the footer is hidden.
        link(page(detail), PAGE + "receiveList.action?receiveUserId=9999&type=ideaReply");
        type(detail, R.id.chat_content, "在吗");
        assertEquals("在吗", post(detail, "anwserMessage.action", "messageVo.content"));
        waitFor(() -> "提交失败！".equals(lastToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.foot).getVisibility());
    }

    @Test
    public void h6EmptyCommentSendsNothingAndSignedOutOpensLogin() {
        IdeaWebViewActivity detail = footer("ideaDetailComment");
        // Posting an empty text sends no request and keeps the footer open.
        click(detail.findViewById(R.id.post_button));
        settle();
        assertNull(backend.last("commentExperience.action"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.foot).getVisibility());

        link(PAGE + "getExperList.action?type=sessionError");
        // Consumes the login screen started by the sessionError.
        nextStarted();
        type(detail, R.id.chat_content, "好球");
        click(detail.findViewById(R.id.post_button));
        // Signed out, a nonempty post opens login instead of sending.
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle();
        assertNull(backend.last("commentExperience.action"));
    }

    @Test
    public void h7FindFriendsByKeyword() {
        openFeed(true);
        link(PAGE + "gotoAddPersonPage.action?userQueryDto.userId=1001&type=ideaAddFriend");
        IdeaWebViewActivity add = follow();
        // Unlike the pages reached through walk, the add-friend page shows the search bar.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_search).getVisibility());
        String shown = shadowOf(page(add)).getLastLoadedUrl();
        click(add.findViewById(R.id.search_btn));
        // Searching with no keyword leaves the page URL unchanged.
        assertEquals(shown, shadowOf(page(add)).getLastLoadedUrl());

        type(add, R.id.search_input, "小鸟");
        click(add.findViewById(R.id.search_btn));
        // The keyword is appended, encoded, as userQueryDto.keyword after the page's user id.
        assertEquals("https://mo.example:8443/golfBack/courtexperience/court-experience!gotoAddPersonPage.action"
                + "?userQueryDto.userId=1001&userQueryDto.keyword=%25E5%25B0%258F%25E9%25B8%259F",
                shadowOf(page(add)).getLastLoadedUrl());
    }
}
