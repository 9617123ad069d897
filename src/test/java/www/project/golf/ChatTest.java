package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import www.project.golf.Service.CenterService;
import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.demochat.activity.LoginActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.OnlineCoachActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;

/** Area I: chat sign-in and out, group and one-to-one chat, connection conflict and removal. */
public class ChatTest extends GolfTestCase {

    private static final String CLUB_LINK = HttpRequest.BASE_URL + "/team/team!list.action?type=clubDetail"
            + "&title=精英俱乐部&teamId=801&url=" + HttpRequest.BASE_URL + "/team/team!detail.action?queryBean.teamId=801";

    private void signInToChat() {
        signIn();
        waitFor(() -> "u1001".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    // I1: the app login signs the account's chat id in; 我的 → 退出 signs out of both.
    @Test
    public void appLoginSignsInToChatAndLogoutSignsOutOfBoth() {
        signInToChat();
        assertTrue(DemoHXSDKHelper.getInstance().isLogined());
        MainActivity main = launchOnTab(3);
        click(main.findViewById(R.id.tv_logout));
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE)).length);
        assertTrue(CenterService.getInstance(app).getExclusive().isEmpty());
    }

    /** Opens a club page through the router, as the club list's link does. */
    private VideoCatActivity openClub(String extra) {
        signInToChat();
        assertTrue(ActivityJumper.HtmlJumpByType(app, CLUB_LINK + extra, ""));
        return follow();
    }

    // I2: the club's join-chat button fetches the group and opens its group chat.
    @Test
    public void clubPageJoinsTheGroupChat() {
        EMChatServer.createGroup("g801", "精英俱乐部群");
        VideoCatActivity club = openClub("&isJoin=1&groupId=g801");
        click(club.findViewById(R.id.tv_JoinChat));
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("g801", chat.getStringExtra("groupId"));
        assertEquals("club", chat.getStringExtra("teamOrClub"));
        waitFor(() -> EMGroupManager.getInstance().getGroup("g801") != null);
    }

    // I2: not a member → no button; a club without a chat group → 没有找到该房间.
    @Test
    public void joinChatRulesForNonMembersAndClubsWithoutGroup() {
        assertEquals(View.GONE, openClub("&isJoin=0&groupId=g801").findViewById(R.id.tv_JoinChat).getVisibility());
        click(openClub("&isJoin=1").findViewById(R.id.tv_JoinChat));
        assertEquals("没有找到该房间", lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void send(ChatActivity chat, String text) {
        type(chat, R.id.et_chat_message, text);
        click(chat.findViewById(R.id.btn_chat_send));
    }

    private String shownMessage(ChatActivity chat, int row) {
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.tv_chat_content)).getText().toString();
    }

    // I3: a coach row opens a one-to-one chat; a typed message is sent to the coach and shown.
    @Test
    public void coachRowOpensAOneToOneChatThatSends() {
        signInToChat();
        OnlineCoachActivity coaches = start(OnlineCoachActivity.class, new Intent(app, OnlineCoachActivity.class)).get();
        ListView list = (ListView) coaches.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 1);
        ChatActivity chat = follow();
        assertEquals("coach2001", chat.getIntent().getStringExtra("userId"));
        send(chat, "王教练您好");
        List<EMMessage> sent = EMChatServer.sentMessages();
        assertEquals(1, sent.size());
        assertEquals("coach2001", sent.get(0).getTo());
        assertEquals("u1001", sent.get(0).getFrom());
        assertEquals("王教练您好", shownMessage(chat, 0));
        assertEquals("", ((TextView) chat.findViewById(R.id.et_chat_message)).getText().toString());
    }

    // I3: a group chat is titled with the group, sends to it and shows the conversation again.
    @Test
    public void groupChatSendsToTheGroupAndShowsItsConversation() {
        EMChatServer.createGroup("g801", "精英俱乐部群");
        click(openClub("&isJoin=1&groupId=g801").findViewById(R.id.tv_JoinChat));
        Intent intent = nextStarted();
        waitFor(() -> EMGroupManager.getInstance().getGroup("g801") != null);
        ChatActivity chat = start(ChatActivity.class, intent).get();
        assertEquals("精英俱乐部群", ((TextView) chat.findViewById(R.id.custom_title)).getText().toString());
        send(chat, "周六一起打球");
        assertEquals(EMMessage.ChatType.GroupChat, EMChatServer.sentMessages().get(0).getChatType());
        assertEquals("g801", EMChatServer.sentMessages().get(0).getTo());
        chat.finish();
        assertEquals("周六一起打球", shownMessage(start(ChatActivity.class, intent).get(), 0));
    }

    // I3/I4: after a drop the main screen ignores other codes, and a message is not sent.
    @Test
    public void messageIsNotSentWhileTheConnectionIsDown() {
        signInToChat();
        launch();
        EMChatServer.disconnect(-1);
        settle();
        assertNotNull(GolfApplication.getsInstance().getActiveAccount());
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "coach2001")).get();
        send(chat, "在吗");
        assertEquals("发送失败", lastToast());
        assertTrue(EMChatServer.sentMessages().isEmpty());
    }

    private AlertDialog dialogAfterDrop(int code) {
        EMChatServer.disconnect(code);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        return dialog;
    }

    // I4: signed in on another device → the conflict dialog; OK signs out and shows 我的.
    @Test
    public void conflictShowsTheDialogAndOkSignsOut() {
        signInToChat();
        MainActivity main = launch().get();
        AlertDialog dialog = dialogAfterDrop(-1014);
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
        assertEquals("同一帐号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertEquals("config", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    // I4: account removed → its dialog; OK opens the chat login, which drops the chat user and
    // sends the signed-out user to the app's login.
    @Test
    public void accountRemovedOkOpensTheChatLogin() {
        signInToChat();
        launch();
        AlertDialog dialog = dialogAfterDrop(-1023);
        assertEquals("移除通知", shadowOf(dialog).getTitle().toString());
        shadowOf(app).clearNextStartedActivities();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Activity chatLogin = follow();
        assertTrue(chatLogin instanceof LoginActivity);
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // I4: with no main screen running, the chat helper brings it up with the conflict extra.
    @Test
    public void chatHelperBringsUpTheMainScreenOnAConflict() {
        signInToChat();
        EMChatServer.disconnect(-1014);
        MainActivity main = follow();
        assertTrue(main.getIntent().getBooleanExtra("conflict", false));
        assertEquals("下线通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
