/*
 * Drives the my-team screen in Robolectric and checks what it sends and starts. Each test reaches
 * the screen through myTeam() from the base class, then taps views or menu rows. It checks the
 * Intent the app started (through started), the request the backend recorded, or the toast shown.
 * Private letters are opened by handing a letter link either to a page's WebViewClient through
 * tapLink or to ActivityJumper.HtmlJumpByType. The letter screen asks the backend for the receiver
 * before a text can be sent. The last test closes screens before their answers arrive, so the late
 * answers must not show a success toast.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.fragment.PrivateLetterFragment;
import www.project.golf.standin.BackendServer.Received;
import www.project.golf.ui.MyTeamActivity;
import www.project.golf.ui.PrivateLetterActivity;
import www.project.golf.ui.TeamNoticeActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.ui.photo.SelectPersionActivity;
import www.project.golf.util.ActivityJumper;

/** G4 manage my team, G7 invite friends, G9 private letters. */
public class TeamManageTest extends TeamTestCase {

    /**
     * Prefix of the team pages that my team's rows and menu open; the data strings are compared
     * exactly, with the team id 901 and user id 1001 appended as query values.
     */
    private static final String BASE = "https://mo.fairway.example:8443/golfBack";
    /**
     * A private-letter link lacking only the receiver id; tests append 1002 (a receiver the
     * backend knows, nickname 小鸟) or 9999 (unknown) to choose the case.
     */
    private static final String LETTER = "https://mo.golf.example:8443/golfBack/base/message!view.action"
            + "?type=meetPrivate&title=私信&msgType=1&receiveUserId=";

    /** The screen the app started, checked to be of the type, with the title extra and the data. */
    private Intent started(Class<?> type, String title, String data) {
        // nextStarted consumes the next started intent, so calls must come in the order the app
        // started the screens; a different screen type fails here.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A null title or data passes only when the intent carries no such extra or data, as for
        // the chat room below.
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(data, intent.getDataString());
        return intent;
    }

    /** My team → bar 消息: the notices page of the user. */
    private TeamNoticeActivity notices(Activity myTeam) {
        // Returns the activity that follow builds from the intent this click started.
        click(myTeam.findViewById(R.id.tv_teamMessage));
        return follow();
    }

    @Test
    public void myTeamShowsTheTeamWithItsMessagesAndMenu() {
        Activity myTeam = myTeam();
        // The myTeam request must carry the signed-in user's id.
        assertEquals("1001", backend.last("golf-team!myTeam.action").param("queryBean.userId"));
        assertEquals("我的球队", text(myTeam.getWindow().getDecorView(), R.id.custom_title));
        assertEquals("成立时间：2015-05-01", text(content(myTeam), R.id.tv_creatTime));

        TeamNoticeActivity notices = notices(myTeam);
        String noticeUrl = "https://mo.teehub.example:8443/golfBack/base/team-notice!findByReciverUser.action"
                + "?notice.reviceUserId=1001";
        assertEquals("消息", text(notices.getWindow().getDecorView(), R.id.custom_title));
        assertEquals(noticeUrl, notices.getIntent().getDataString());
        // The notices screen both receives the URL as intent data and loads the same URL into its
        // WebView.
        assertEquals(noticeUrl, shadowOf((WebView) content(notices).findViewById(R.id.main_content)).getLastLoadedUrl());

        click(content(myTeam).findViewById(R.id.rl_Activies));
        // Rows and menu items only start screens; each intent's title extra and data URL carry the
        // team id 901.
        started(WebViewActivity.class, "我的球队活动", BASE + "/team/golf-events!teamEvents.action?queryBean.teamId=901");
        menu(myTeam, "球队资料更新");
        started(UploadPhotoWebViewActivity.class, "球队资料更新",
                BASE + "/team/golf-team!preUpdate.action?queryBean.teamId=901&queryBean.userId=1001");
        menu(myTeam, "移除队员");
        started(TeamNoticeActivity.class, "移除队员", BASE + "/team/golf-team-member!toRemove.action?queryBean.teamId=901");

        // The chat intent carries chatType 2 and a group id made by prefixing g to the team id:
        // 901 gives g901.
        menu(myTeam, "进入聊天室");
        Intent room = started(ChatActivity.class, null, null);
        assertEquals(2, room.getIntExtra("chatType", 0));
        assertEquals("g901", room.getStringExtra("groupId"));
        assertEquals("901", room.getStringExtra("teamId"));
        assertEquals("team", room.getStringExtra("teamOrClub"));
        // Building ChatActivity from that very intent shows it is enough to open the room and set
        // its title.
        assertEquals("聊天室", text(start(ChatActivity.class, room).get().getWindow().getDecorView(), R.id.custom_title));
    }

    @Test
    public void aLinkOnTheMessagesPageSendsAPrivateLetter() {
        TeamNoticeActivity notices = notices(myTeam());
        WebView page = (WebView) content(notices).findViewById(R.id.main_content);
        // true means the WebViewClient handled the link itself, here by opening
        // PrivateLetterActivity instead of loading the page.
        assertTrue(tapLink(page, LETTER + "1002"));
        PrivateLetterActivity letter = follow();
        // The receiver id and msgType come from the link's query; preSend fetches the receiver,
        // whose nickname then shows.
        Received preSend = waitForRequest("message!preSend.action");
        assertEquals("1002", preSend.param("receiveUserId"));
        assertEquals("1", preSend.param("msgType"));
        waitForText(letter.getWindow().getDecorView(), R.id.tv_nickname, "小鸟");
        assertEquals("私信", text(letter.getWindow().getDecorView(), R.id.custom_title));

        type(letter, R.id.et_content, "周六一起打球？");
        click(letter.findViewById(R.id.btn_send));
        Received sent = waitForRequest("message!sendMsg.action");
        assertEquals("1001", sent.param("model.sendUserId.id"));
        assertEquals("1002", sent.param("model.receiveUserId.id"));
        assertEquals("1", sent.param("model.msgType"));
        assertEquals("周六一起打球？", sent.param("model.content"));
        // Lets the sendMsg answer be processed before the toast and the finishing screen are
        // checked.
        settle();
        assertEquals("提交成功", lastToast());
        assertTrue(letter.isFinishing());

        // A link without parameters is no route: the page loads it itself.
        assertFalse(tapLink(page, "https://mo.teehub.example:8443/golfBack/base/team-notice!help.action"));
    }

    @Test
    public void aLetterNeedsAKnownReceiverAndSomeText() {
        signIn();
        // Opens the letter with the application as context and a null last argument, the same
        // route the page link takes.
        ActivityJumper.HtmlJumpByType(app, LETTER + "9999", null);
        PrivateLetterActivity nobody = follow();
        waitForRequest("message!preSend.action");
        settle();
        assertEquals("获取用户信息失败", lastToast());
        // After the failure toast no fragment is placed in the content area, so there is no form
        // to send from.
        assertNull(nobody.getSupportFragmentManager().findFragmentById(R.id.content_area));

        ActivityJumper.HtmlJumpByType(app, LETTER + "1002", null);
        PrivateLetterActivity letter = follow();
        // The letter fragment is added only after the receiver's info arrives, hence the wait.
        waitFor(() -> letter.getSupportFragmentManager().findFragmentById(R.id.content_area) instanceof PrivateLetterFragment);
        click(content(letter).findViewById(R.id.btn_send));
        // Empty content is refused before any request, so the toast is there without settling.
        assertEquals("内容不能为空", lastToast());
        settle();
        // backend.last returns null when no matching request was recorded.
        assertNull(backend.last("message!sendMsg.action"));
        assertFalse(letter.isFinishing());
    }

    @Test
    public void invitingAFriendSendsATeamNotice() {
        menu(myTeam(), "邀请球友加入球队");
        // The invite row starts the friend picker with type teamFriend and the team id; the test
        // then starts the picker itself from that intent.
        Intent open = nextStarted();
        assertEquals("teamFriend", open.getStringExtra("type"));
        assertEquals("901", open.getStringExtra("teamId"));
        SelectPersionActivity select = start(SelectPersionActivity.class, open).get();
        assertEquals("1001", waitForRequest("getFriendList.action").param("fansVo.userId"));
        final ListView friends = (ListView) select.findViewById(R.id.lv_select_persion);
        // The backend's friend list for user 1001 has one entry, so the list holds exactly one
        // row.
        waitFor(() -> friends.getAdapter().getCount() == 1);
        assertEquals("邀请球友加入球队", text(select.getWindow().getDecorView(), R.id.tv_bar_title));

        // Nobody ticked (a friend ticked and unticked again): nothing is sent.
        shadowOf(friends).performItemClick(0);
        // The second click on row 0 unticks the friend the first one ticked, leaving the selection
        // empty.
        shadowOf(friends).performItemClick(0);
        click(select.findViewById(R.id.tv_done));
        assertEquals("请选择好友", lastToast());

        // A third click ticks the friend again, so done now sends a notice.
        shadowOf(friends).performItemClick(0);
        click(select.findViewById(R.id.tv_done));
        Received invite = waitForRequest("team-notice!save.action");
        assertEquals("1001", invite.param("notice.sendUserId"));
        assertEquals("1002", invite.param("notice.reviceUserId"));
        // The notice goes from 1001 to the ticked friend 1002 with type 3 and the team id as
        // relationId.
        assertEquals("3", invite.param("notice.type"));
        assertEquals("901", invite.param("notice.relationId"));
        settle();
        assertEquals("邀请已发送", lastToast());
        assertTrue(select.isFinishing());
        // Counting every recorded request shows the refused done click sent nothing and the
        // accepted one sent exactly one notice.
        assertEquals(1, backend.requests().stream().filter(r -> r.path.contains("team-notice!save")).count());
    }

    // G4/G9: answers that come after my team or a letter is closed are dropped
    @Test
    public void answersAfterLeavingMyTeamOrALetterAreDropped() {
        Activity teamCenter = homeTile(R.id.ll_team);
        waitForText(content(teamCenter), R.id.tv_creat, "我的球队");
        click(content(teamCenter).findViewById(R.id.tv_creat));
        // MyTeamActivity is built from the started intent and run through create, start, stop and
        // destroy at once, so the myTeam answer comes after the screen is gone.
        Robolectric.buildActivity(MyTeamActivity.class, nextStarted()).create().start().stop().destroy();
        waitForRequest("golf-team!myTeam.action");
        // Delivers the late answer; nothing is asserted beyond its processing running through.
        settle();

        ActivityJumper.HtmlJumpByType(app, LETTER + "1002", null);
        ActivityController<PrivateLetterActivity> letter = start(PrivateLetterActivity.class, nextStarted());
        waitFor(() -> letter.get().getSupportFragmentManager().findFragmentById(R.id.content_area) instanceof PrivateLetterFragment);
        type(letter.get(), R.id.et_content, "周六一起打球？");
        // The send is started and the screen is paused, stopped and destroyed before the sendMsg
        // answer is processed.
        letter.get().findViewById(R.id.btn_send).performClick();
        letter.pause().stop().destroy();
        waitForRequest("message!sendMsg.action");
        settle();
        // An answer that arrives after the destroy must not produce the success toast.
        assertFalse("提交成功".equals(lastToast()));
    }
}
