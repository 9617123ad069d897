/*
 * Covers chatting with an online coach. The 在线教练 home tile opens the coach list, filled from the
 * getAllCoachs request, and tapping a row starts a one-to-one chat with that coach while chat user
 * u1001 is signed in. Other tests sign out of chat first, pull to refresh, or tap with no account.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;

import org.junit.Test;

import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.ui.OnlineCoachActivity;

/** G8 chat with an online coach. */
public class CoachTest extends TeamTestCase {

    /** Home 在线教练 tile → the coach list, once it shows the two coaches under its refresh header. */
    private ListView coaches() {
        Activity screen = homeTile(R.id.ll_ballmeet);
        assertEquals("在线教练", text(screen.getWindow().getDecorView(), R.id.custom_title));
        waitForRequest("user!getAllCoachs.action");
        final ListView list = (ListView) content(screen).findViewById(android.R.id.list);
        // Three rows are the refresh header plus two coaches, so row 1 is coach2001 and row 2 is
        // coach2002.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /**
     * Polls until the chat user is the given id, or, for null, until the chat helper reports no
     * login.
     */
    private static void waitForChatUser(final String user) {
        waitFor(() -> user == null ? !DemoHXSDKHelper.getInstance().isLogined()
                : user.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void coachTileOpensAChatWithTheTappedCoach() {
        ListView list = coaches();
        shadowOf(list).performItemClick(1);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("coach2001", chat.getStringExtra("userId"));
        Activity screen = start(ChatActivity.class, chat).get();
        assertEquals("coach2001", text(screen.getWindow().getDecorView(), R.id.custom_title));
        waitForChatUser("u1001");
    }

    @Test
    public void theSecondRowSignsAUserOutOfChatBackInAndOpensTheSecondCoach() {
        ListView list = coaches();
        waitForChatUser("u1001");
        // Signs out of chat only, while the app account stays active, so the tap below is seen to
        // sign u1001 back in.
        DemoHXSDKHelper.getInstance().logout(null);
        waitForChatUser(null);

        shadowOf(list).performItemClick(2);
        assertEquals("coach2002", nextStarted().getStringExtra("userId"));
        waitForChatUser("u1001");
    }

    @Test
    public void pullingTheListDownAsksForTheCoachesAgain() {
        ListView list = coaches();
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down at y 20, a drag to y 600 and a release, 50 ms apart, pull the list down by 580
        // px.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {20, 20, 600, 600};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0));
        }
        // The first getAllCoachs request came from opening the list, so a count of 2 means the
        // pull asked again.
        waitFor(() -> backend.requests().stream().filter(r -> r.path.contains("getAllCoachs")).count() == 2);
        // The header going back to its 下拉刷新 label marks the end of the refresh.
        waitFor(() -> "下拉刷新".equals(text(list, R.id.overscroll_text)));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    // G8 signed out while the coach list is open: a tap asks for login and opens no chat
    @Test
    public void aCoachRowWithoutAnAccountAsksForLoginAndOpensNoChat() {
        // No signIn here, so the list opens with no active account.
        ListView list = (ListView) start(OnlineCoachActivity.class, new Intent(app, OnlineCoachActivity.class)).get()
                .findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(1);
        assertEquals(app.getString(R.string.please_login_text), lastToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
