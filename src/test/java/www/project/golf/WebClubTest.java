package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.project.golf.model.TeamActiviesItem;
import www.project.golf.standin.BackendServer;
import www.project.golf.ui.ActiviesLaunchActivity;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.ui.FourthWebViewActivity;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.LauchWebViewActivity;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.PulltoRefreshWebViewActivity;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.ui.widget.H5WebView;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Jobs that start from pages of the home screen: the 视频 tab's page, the 俱乐部 and 活动赛事 tiles.
 * Their links go to the page's WebViewClient, which hands them to the router and the bridges.
 */
public class WebClubTest extends GolfTestCase {

    /**
     * Base of the club links; EVENT, the join links and most club pages are built from it, so the
     * expected URLs in the asserts change with it.
     */
    static final String TEAM = "https://mobile.example:8443/golfBack/team/";
    static final String NEWS = "https://mobile.example:8443/golfBack/info/content!";
    static final String MEET = "https://app.example:8443/golfBack/invitation/";
    /**
     * Event 8101 as seen by user 1001; whoDidNotTakePartIsToldWhyNot swaps "1001" for "1002",
     * which only hits the userId parameter because the event id 8101 does not contain that text.
     */
    static final String EVENT = TEAM + "events!detail.action?type=clubActivityDetail&queryBean.eventId=8101"
            + "&queryBean.userId=1001&title=春季邀请赛";

    /**
     * Launches MainActivity and passes it through shown for the club tile before handing it back,
     * so callers can click that tile or ll_activies on it.
     */
    private MainActivity home() {
        MainActivity main = launch().get();
        shown(main, R.id.ll_club);
        return main;
    }

    /** The page of the 视频 tab. */
    private MainActivity videoTab() {
        // Opens the 视频 tab (index 1) and waits until its WebView exists, as the tab's page may not
        // be there right after launch.
        MainActivity main = launchOnTab(1);
        waitFor(() -> webView(main) != null);
        return main;
    }

    /** Signs in and taps the 俱乐部 tile. */
    private LauchWebViewActivity clubs() {
        // Signs in before the home screen is built, so the club center and everything opened from
        // it carry user id 1001.
        signIn();
        click(home().findViewById(R.id.ll_club));
        return follow();
    }

    /** Follows the link of the page and opens the screen it starts. */
    private <T extends Activity> T open(Activity page, String link) {
        // follow returns whatever screen was started, and the caller's declared type decides the
        // cast, so a link that starts a different screen fails with a ClassCastException rather
        // than an assert.
        openLink(page, link);
        return follow();
    }

    /** The 资讯详情 page of news 7001 as the 视频 tab's page links it (signed in). */
    private WebViewActivity newsPage() {
        signIn();
        // The outer link holds url, commentUrl, catId, contentId and num; the router must split
        // them so the page loads contentId=7001, the footer shows num 3, and a posted comment
        // carries catId 61 and contentId 7001.
        return open(videoTab(), NEWS + "detail.action?type=informationInfo&url=" + NEWS
                + "detail.action?queryBean.contentId=7001&commentUrl=" + NEWS + "comments.action?queryBean.contentId=7001"
                + "&catId=61&contentId=7001&num=3");
    }

    /** The ball-meet invitation 8501 as a club page links it: a page of H5WebViewFragment. */
    private WebViewActivity invitation() {
        // The invitation page is expected to load with userId=1001 appended to the nested url, as
        // meetApplicationIsSentWithTheNameTyped checks.
        return open(clubs(), MEET + "invitation!detail.action?type=meetInfo&title=周六约球&url=" + MEET
                + "invitation!detail.action?invitationId=8501");
    }

    private static String title(Activity activity) {
        // Works only for screens derived from BackBaseActivity; any other activity makes this cast
        // throw.
        return ((BackBaseActivity) activity).getCustomTitle();
    }

    private static String loaded(Activity activity) {
        // Reads the last URL the page's WebView loaded through its Robolectric shadow, so a page
        // that has loaded nothing yields null.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static View dialog() {
        // Uses the most recent alert dialog; if none has been shown the chain fails with a
        // NullPointerException before any assert.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    // D1
    @Test
    public void videoLinkOpensThePlayerWithItsVideo() {
        signIn();
        // The player link carries the video id, name and stream URL; without the earlier signIn
        // this same link goes to the login screen instead.
        openLink(videoTab(), "https://mobile.example:8443/golfBack/video/video!index.action?type=player&videoId=501"
                + "&videoName=推杆入门&videoUrl=https://mo.fairway.example:8443/golfBack/media/video/501.m3u8&price=0");
        Intent player = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("501", player.getStringExtra("videoId"));
        assertEquals("推杆入门", player.getStringExtra("videoName"));
        assertEquals("https://mo.fairway.example:8443/golfBack/media/video/501.m3u8", player.getStringExtra("url"));
        // relatedVideoUrl is not in the link: it is expected to be built from videoId 501 on a
        // different host than the link's.
        assertEquals("https://api.sportclub.example:8443/golfBack/video/video!relation.action?videoId=501",
                player.getStringExtra("relatedVideoUrl"));
    }

    // D3
    @Test
    public void newsLinkShowsTheNewsPageWithItsCommentCount() {
        WebViewActivity news = newsPage();
        assertEquals("资讯详情", title(news));
        // The page loads the nested url parameter, not the outer detail link with
        // type=informationInfo.
        assertEquals(NEWS + "detail.action?queryBean.contentId=7001", loaded(news));
        TextView footer = (TextView) news.findViewById(R.id.tv_comment);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The footer text is the num parameter followed by 跟帖: num=3 gives "3跟帖".
        assertEquals("3跟帖", footer.getText().toString());
    }

    // D12
    @Test
    public void commentIsPostedUnderTheNews() {
        WebViewActivity news = newsPage();
        click(news.findViewById(R.id.tv_comment));
        // Tapping the footer swaps the same WebView to the commentUrl instead of starting a new
        // screen.
        assertEquals(NEWS + "comments.action?queryBean.contentId=7001", loaded(news));
        click(news.findViewById(R.id.emoticons_button));
        // The emoticon button must open a popup with real height for the panel to count as shown.
        assertTrue(shadowOf(app).getLatestPopupWindow().getHeight() > 0);
        type(news, R.id.chat_content, "好文\uD83D\uDE0A\uD83C\uDFCC");
        click(news.findViewById(R.id.post_button));
        BackendServer.Received post = waitForRequest("comment!save.action");
        assertEquals("1001", post.param("queryBean.userId"));
        assertEquals("61", post.param("queryBean.catId"));
        assertEquals("7001", post.param("queryBean.contentId"));
        // The parameter name contont is what the backend receives; the first emoji is expected as
        // the text f010 while the second passes through unchanged.
        assertEquals("好文f010\uD83C\uDFCC", post.param("queryBean.contont"));
        waitForToast("跟帖提交成功！");
        // A successful post reloads the comment page exactly once.
        assertEquals(1, shadowOf(webView(news)).getReloadInvocations());

        // Reuses the signed-in state from newsPage; home() builds a new MainActivity, and the club
        // page reached from it is where the team news link is followed.
        click(home().findViewById(R.id.ll_club));
        // Here the nested url is Uri-encoded, unlike in newsPage, and the router is expected to
        // decode it before loading.
        WebViewActivity team = open(follow(), TEAM + "team-news!detail.action?type=golfTeamInfoDetail&url="
                + Uri.encode(TEAM + "team-news!detail.action?queryBean.newId=8401") + "&commentUrl=" + TEAM
                + "team-news!comments.action&newId=8401&num=1");
        click(team.findViewById(R.id.tv_comment));
        assertEquals(TEAM + "team-news!comments.action", loaded(team));
        type(team, R.id.chat_content, "球队加油");
        click(team.findViewById(R.id.post_button));
        post = waitForRequest("team-news!saveComment.action");
        assertEquals("8401", post.param("queryBean.newId"));
        assertEquals("球队加油", post.param("queryBean.content"));
        waitForToast("跟帖提交成功！");

        // Makes the next saveComment request fail, so the third post must end in the failure
        // toast.
        backend.fail("team-news!saveComment.action");
        type(team, R.id.chat_content, "再来");
        click(team.findViewById(R.id.post_button));
        waitForToast("跟帖提交失败！");
        // as a layout inflates it
        assertNotNull(webView(new H5WebView(team, null)));
    }

    @Test
    public void clubNewsShowsItsNestedPageAndPostsCommentsUnderItsNewsId() {
        // The plain form of the page; the link below carries it encoded and the screen must load
        // it decoded.
        String page = TEAM + "team-news!detail.action?queryBean.newId=8401";
        LauchWebViewActivity news = open(clubs(), TEAM + "team-news!detail.action?type=clubInfoDetail&url="
                + Uri.encode(page) + "&commentUrl=" + TEAM + "team-news!comments.action&newId=8401&num=2");
        assertEquals("资讯详情", title(news));
        assertEquals(page, loaded(news));
        assertEquals("2跟帖", ((TextView) news.findViewById(R.id.tv_comment)).getText().toString());

        click(news.findViewById(R.id.tv_comment));
        assertEquals(TEAM + "team-news!comments.action", loaded(news));
        type(news, R.id.chat_content, "赞");
        click(news.findViewById(R.id.post_button));
        BackendServer.Received post = waitForRequest("team-news!saveComment.action");
        assertEquals("8401", post.param("queryBean.newId"));
        assertEquals("赞", post.param("queryBean.content"));
        waitForToast("跟帖提交成功！");
    }

    // D6
    @Test
    public void clubTileShowsTheClubCenterOfTheUser() {
        LauchWebViewActivity clubs = clubs();
        assertEquals("俱乐部", title(clubs));
        // The club center URL carries the signed-in user's id as queryBean.userId.
        assertEquals(TEAM + "team!newIndex.action?type=golfClub&queryBean.userId=1001", loaded(clubs));
    }

    // D2
    @Test
    public void signUpSuccessClosesTheServicePageAndRefreshesTheListBehind() {
        LauchWebViewActivity services = open(clubs(), TEAM + "teamzx!list.action?type=clubExclusiveService"
                + "&queryBean.teamId=801&title=专享服务");
        LauchWebViewActivity service = open(services, TEAM + "teamzx!detail.action?type=clubExclusiveServiceDetail"
                + "&queryBean.teamzxId=8201&queryBean.userId=1001&queryBean.teamId=801&title=果岭专享");
        assertEquals("果岭专享", title(service));
        assertEquals(View.VISIBLE, service.findViewById(R.id.ib_club_activity_pinglun).getVisibility());
        assertEquals(View.VISIBLE, service.findViewById(R.id.ib_club_activity_share).getVisibility());
        // Reload count of the list before the sign-up, so the check below sees only the reload the
        // success link causes.
        int reloads = shadowOf(webView(services)).getReloadInvocations();

        String success = TEAM + "teamzx!signUp.action?type=clubTeamzxRegistSuccess&title=报名成功&queryBean.teamzxId=8201";
        // The success link closes the service page, leaves the list open but reloads it once, and
        // opens a new page titled and loaded from the link itself.
        LauchWebViewActivity done = open(service, success);
        assertTrue(service.isFinishing());
        assertFalse(services.isFinishing());
        assertEquals(reloads + 1, shadowOf(webView(services)).getReloadInvocations());
        assertEquals("报名成功", title(done));
        assertEquals(success, loaded(done));
    }

    // D7
    @Test
    public void participantMayCommentOnTheEvent() {
        LauchWebViewActivity event = open(clubs(), EVENT);
        click(event.findViewById(R.id.ib_club_activity_pinglun));
        // Tapping comment first asks the backend whether user 1001 joined event 8101; the form
        // starts only after that answer, hence the wait.
        BackendServer.Received check = waitForRequest("events!loadEventApply.action");
        assertEquals("1001", check.param("eventZan.userId"));
        assertEquals("8101", check.param("eventZan.eventId"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        FourthWebViewActivity form = follow();
        assertEquals("添加评论", title(form));
        // The form loads a comment URL on another host, with the 活动评论 title encoded inside it,
        // while the screen's own title is 添加评论.
        assertEquals("https://api.example:8443/golfBack/team/events!toComment.action?eventsComment.eventId=8101"
                + "&eventsComment.userId=1001&type=clubActivityDetailComment&title=" + Uri.encode("活动评论"), loaded(form));
        // The close_activity extra marks the form; when the comment success link is followed in
        // it, both the form and the event page behind it finish.
        assertEquals("is_need_closed_activity", form.getIntent().getStringExtra("close_activity"));

        openLink(form, TEAM + "events!saveComment.action?type=clubActivityCommentSuccess&title=春季邀请赛");
        assertTrue(form.isFinishing());
        assertTrue(event.isFinishing());
    }

    @Test
    public void whoDidNotTakePartIsToldWhyNot() {
        // User birdie has not joined the event nor bought the service, and his pages are opened
        // with id 1002.
        signIn("birdie", "birdie123");
        click(home().findViewById(R.id.ll_club));
        LauchWebViewActivity clubs = follow();
        LauchWebViewActivity event = open(clubs, EVENT.replace("1001", "1002"));
        click(event.findViewById(R.id.ib_club_activity_pinglun));
        waitForToast("报名参加活动后才能评论");
        LauchWebViewActivity service = open(clubs, TEAM + "teamzx!detail.action?type=clubExclusiveServiceDetail"
                + "&queryBean.teamzxId=8201&queryBean.userId=1002&queryBean.teamId=801&title=果岭专享");
        click(service.findViewById(R.id.ib_club_activity_pinglun));
        waitForToast("购买专享服务后才能评论");
        // Neither refusal starts a screen; both only show their toasts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // D8
    @Test
    public void eventIsSharedThroughTheShareSheet() {
        LauchWebViewActivity event = open(clubs(), EVENT);
        click(event.findViewById(R.id.ib_club_activity_share));
        // Sharing first fetches share info by event.id; the sheet appears only after that answer,
        // so the popup is awaited.
        assertEquals("8101", waitForRequest("events!loadShareInfo.action").param("event.id"));
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        click(sheet.getContentView().findViewById(R.id.share_weiXin));
        waitForToast("分享成功");
        // Choosing WeChat reports success with a toast and dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    // D10
    @Test
    public void eventsTileShowsThePullToRefreshPageWhoseLinksAreRouted() {
        click(home().findViewById(R.id.ll_activies));
        PulltoRefreshWebViewActivity events = follow();
        assertEquals("活动赛事", title(events));
        // The 活动赛事 tile opens the pull-to-refresh screen on the events getAll page.
        assertEquals(TEAM + "events!getAll.action", loaded(events));
        WebViewActivity list = open(events, TEAM + "events!list.action?type=eventsList&teamName=湾畔球队"
                + "&url=" + TEAM + "golf-events!teamEvents.action?queryBean.teamId=901");
        assertEquals("湾畔球队", title(list));
        assertEquals(TEAM + "golf-events!teamEvents.action?queryBean.teamId=901", loaded(list));
    }

    @Test
    public void mapLinkOpensThePhotoPageFromWhereTheUserIsAndItsFileInputGetsThePickedPhoto() {
        // Stored location read by the map link: 22.5 and 113.95 are appended as from=22.5,113.95.
        SharedPreferencesHelper.getInstance(app).setValue("LATITUDE", "22.5");
        SharedPreferencesHelper.getInstance(app).setValue("LONGITUDE", "113.95");
        String map = "https://mo.fairway.example:8443/golfBack/bookcourse/book-course!courtMap.action?amap=1";
        UploadPhotoWebViewActivity page = open(invitation(), map);
        assertEquals("地图", title(page));
        assertEquals(map + "&from=22.5,113.95", loaded(page));

        // A one-slot array lets the anonymous callback below hand back the picked photos, as Java
        // only allows effectively final locals in it.
        final Uri[][] picked = new Uri[1][];
        WebView web = webView(page);
        // Asking for a file opens a chooser for a result; the chosen photo's Uri from the returned
        // intent must reach this callback unchanged.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);

        // another page opened on the way does not become this page's context
        assertEquals("酒店", title(open(page, MEET + "hotel!detail.action?type=meetView&title=酒店&url=" + MEET + "hotel!detail.action")));
        // A clubDetail link followed from the photo page opens VideoCatActivity with type "reload"
        // and user 1001 added to the nested url.
        VideoCatActivity club = open(page, TEAM + "team!detail.action?type=clubDetail&title=湾畔俱乐部&teamId=801&url="
                + TEAM + "team!detail.action?teamId=801");
        assertEquals("reload", club.getIntent().getStringExtra("type"));
        assertEquals(TEAM + "team!detail.action?teamId=801&queryBean.userId=1001", loaded(club));
    }

    // D14
    @Test
    public void meetApplicationIsSentWithTheNameTyped() {
        WebViewActivity meet = invitation();
        assertEquals(MEET + "invitation!detail.action?invitationId=8501&userId=1001", loaded(meet));
        // The meetApply link shows an input dialog; confirming it sends invitation 8501, user 1001
        // and the typed name, then closes the page.
        openLink(meet, MEET + "invitation-user!meetApply.action");
        ((EditText) dialog().findViewById(R.id.et_apply)).setText("老高");
        click(withText(dialog(), "确认"));
        BackendServer.Received apply = waitForRequest("joinInvitation.action");
        assertEquals("8501", apply.param("model.invitation.id"));
        assertEquals("1001", apply.param("model.applyUserId.id"));
        assertEquals("老高", apply.param("model.applyName"));
        assertTrue(meet.isFinishing());
    }

    @Test
    public void meetApplicationAnswerIsToldAfterThePageHasClosed() {
        LauchWebViewActivity clubs = clubs();
        // Two rounds: the first expects the success toast; after the backend is told to fail, the
        // second only checks that some toast still appears.
        for (String answer : new String[] {"报名成功", null}) {
            openLink(clubs, MEET + "invitation!detail.action?type=meetInfo&title=周六约球&url=" + MEET
                    + "invitation!detail.action?invitationId=8501");
            ActivityController<WebViewActivity> meet = start(WebViewActivity.class, nextStarted());
            openLink(meet.get(), MEET + "invitation-user!meetApply.action");
            // Toast count before confirming, so the wait below needs a toast that arrives after
            // it.
            int toasts = ShadowToast.shownToastCount();
            click(withText(dialog(), "确认"));
            // The page is destroyed before the answer arrives, so the toast must not depend on the
            // page still being alive.
            meet.pause().stop().destroy();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            if (answer != null) {
                assertEquals(answer, lastToast());
            }
            backend.fail("joinInvitation.action");
        }
    }

    @Test
    public void acceptedApplicationShowsTheApplicationsOfItsInvitation() {
        WebViewActivity meet = invitation();
        // Accepting application 8601 posts its id, then loads the application list of invitation
        // 8501, the invitation of the current page.
        openLink(meet, MEET + "invitation-user!checkApply.action?applyId=8601");
        assertEquals("8601", waitForRequest("checkApply.action").param("applyId"));
        waitForToast("操作成功");
        assertEquals(MEET + "invitation-user!viewApply.action?invitationId=8501", loaded(meet));
    }

    @Test
    public void phoneNumberIsCalledAfterConfirming() {
        WebViewActivity meet = invitation();
        // A tel: link asks first; only the 拨打 button starts ACTION_CALL with the same number.
        openLink(meet, "tel:075512345678");
        assertNotNull(withText(dialog(), "拨打电话:075512345678"));
        click(withText(dialog(), "拨打"));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075512345678", call.getDataString());

        // an address that only contains "tel" is no phone number
        String hotel = MEET + "hotel!detail.action?type=meetView&title=酒店&url=" + MEET + "hotel!detail.action";
        assertEquals("酒店", title(open(meet, hotel)));
        // The same check on FourthWebViewActivity, started directly with a url extra rather than
        // through a link.
        FourthWebViewActivity form = start(FourthWebViewActivity.class, new Intent().putExtra("url", MEET + "invitation!list.action")).get();
        assertEquals("酒店", title(open(form, hotel)));
    }

    @Test
    public void teamEventOpensInTheEditFormOrIsRefused() {
        WebViewActivity page = invitation();
        String edit = "https://mo.fairway.example:8443/golfBack/team/golf-events!preUpdate.action?event.id=";
        // Event 9101 opens the edit form with Edit "1" and the event item fetched from the
        // backend; event 9999 is refused with a toast and starts no form.
        openLink(page, edit + "9101&type=eventEdit");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent form = nextStarted();
        assertEquals(ActiviesLaunchActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("Edit"));
        assertEquals("周六友谊赛", ((TeamActiviesItem) form.getSerializableExtra("obj")).getEventsName());

        openLink(page, edit + "9999&type=eventEdit");
        waitForToast("无法编辑");
    }

    @Test
    public void otherPlayersExperiencesOpenWithTheUserIdOnce() {
        WebViewActivity page = invitation();
        // The link ends with an empty experienceVo.userId; the router must fill in 1001 exactly
        // once, giving others + "1001".
        String others = "https://mo.fairway.example:8443/golfBack/courtexperience/court-experience!getOthersExper.action"
                + "?userName=%25E5%25B0%258F%25E9%25B8%259F&experienceVo.otherId=1002&type=ideaOthers&experienceVo.userId=";
        IdeaWebViewActivity ideas = open(page, others);
        assertEquals("小鸟", title(ideas));
        assertEquals(others + "1001", ideas.getIntent().getDataString());
        // The title comes from the userName parameter; when it is removed the title is empty.
        assertEquals("", title(open(page, others.replace("userName=%25E5%25B0%258F%25E9%25B8%259F&", ""))));
    }

    @Test
    public void activityListOpensInDetailAndPayLinksStayOnThePage() {
        WebViewActivity page = invitation();
        String list = TEAM + "events!getAll.action?queryBean.teamId=801&type=activites";
        ThirdWebViewActivity detail = open(page, list);
        assertEquals("详情", title(detail));
        assertEquals(list, loaded(detail));
        // A weChatPay link starts no screen and leaves the invitation page on its URL.
        openLink(page, TEAM + "events!pay.action?event.id=8101&type=weChatPay");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(MEET + "invitation!detail.action?invitationId=8501&userId=1001", loaded(page));
    }

    @Test
    public void pageThatFailsToLoadShowsTheOfflinePage() {
        LauchWebViewActivity clubs = clubs();
        WebViewActivity meet = open(clubs, MEET + "invitation!detail.action?type=meetInfo&title=周六约球&url=" + MEET
                + "invitation!detail.action?invitationId=8501");
        for (Activity page : new Activity[] {clubs, meet}) {
            WebView web = webView(page);
            // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; both a club page and an invitation
            // page must switch to the bundled 404 page and toast 网络错误.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", loaded(page));
            assertEquals("file:///android_asset/404.html", loaded(page));
            assertEquals("网络错误", lastToast());
        }
    }

    // Router branches
    @Test
    public void linksWithoutParametersOrOfTheServiceIndexOpenNothing() {
        LauchWebViewActivity clubs = clubs();
        // None of these three links starts a screen, so after all three the queue of started
        // activities is still empty.
        openLink(clubs, TEAM + "team!listClub.action?type=clubDetail");
        openLink(clubs, TEAM + "teamzx!index.action?type=clubExclusiveService&queryBean.teamId=801");
        openLink(clubs, TEAM + "teamzx!list.action?type=clubExclusiveService&queryBean.categoryId=3");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linkOfATypeNoBranchTakesOpensAsAClubPage() {
        // A type no branch knows opens a plain club page titled from title that loads the link
        // itself and, unlike joinEvents, sets no close_activity extra.
        String link = TEAM + "team!about.action?type=clubAbout&title=关于俱乐部";
        LauchWebViewActivity about = open(clubs(), link);
        assertEquals("关于俱乐部", title(about));
        assertEquals(link, loaded(about));
        assertFalse(about.getIntent().hasExtra("close_activity"));
    }

    @Test
    public void signedOutUserIsSentToLoginByMemberLinks() {
        // Signed out, the player, club detail and other players' experiences links each start the
        // login screen.
        MainActivity video = videoTab();
        openLink(video, "https://mobile.example:8443/golfBack/video/video!index.action?type=player&videoId=501");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        openLink(video, TEAM + "team!detail.action?type=clubDetail&teamId=801&url=" + TEAM + "team!detail.action?teamId=801");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        openLink(video, OTHERS);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Unlike the link in otherPlayersExperiencesOpenWithTheUserIdOnce, this one names the other
     * player by otherUserId and has no experienceVo.userId.
     */
    static final String OTHERS = "https://mo.fairway.example:8443/golfBack/courtexperience/court-experience!getOthersExper.action"
            + "?userName=%25E5%25B0%258F%25E9%25B8%259F&experienceVo.otherUserId=1002&type=ideaOthers";

    @Test
    public void otherPlayersExperiencesOpenFromARoutedPage() {
        IdeaWebViewActivity ideas = open(clubs(), OTHERS);
        assertEquals("小鸟", title(ideas));
        assertEquals("ideaOthers", ideas.getIntent().getStringExtra("type"));
    }

    @Test
    public void clubDetailOfAMemberOffersItsChat() {
        // With groupId c801 and isJoin=1 the club screen shows the join-chat button and passes
        // teamOrClub "club" and the group id on.
        VideoCatActivity club = open(clubs(), TEAM + "team!detail.action?type=clubDetail&title=湾畔俱乐部&groupId=c801"
                + "&teamId=801&isJoin=1&url=" + TEAM + "team!detail.action?teamId=801");
        assertEquals(TEAM + "team!detail.action?teamId=801&queryBean.userId=1001", loaded(club));
        assertEquals(View.VISIBLE, club.findViewById(R.id.tv_JoinChat).getVisibility());
        assertEquals("club", club.getIntent().getStringExtra("teamOrClub"));
        assertEquals("c801", club.getIntent().getStringExtra("groupId"));
    }

    @Test
    public void joinLinksCarryTheUser() {
        LauchWebViewActivity clubs = clubs();
        // Both join links get the user appended to their nested url; only the event sign-up page
        // carries close_activity.
        LauchWebViewActivity join = open(clubs, TEAM + "team!join.action?type=joinClub&url=" + TEAM + "team!preJoin.action");
        assertEquals("申请加入俱乐部", title(join));
        assertEquals(TEAM + "team!preJoin.action?queryBean.userId=1001", loaded(join));
        LauchWebViewActivity apply = open(clubs, TEAM + "events!join.action?type=joinEvents&title=报名"
                + "&url=" + TEAM + "events!preJoin.action");
        assertEquals(TEAM + "events!preJoin.action?queryBean.userId=1001", loaded(apply));
        assertEquals("is_need_closed_activity", apply.getIntent().getStringExtra("close_activity"));
    }
}
