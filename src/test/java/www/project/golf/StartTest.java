/*
 * Covers the start of MainActivity: its four labelled tabs, the login gate on the third
 * (experience) tab, the exit dialog raised by BACK, and the dialogs the chat connection raises
 * when an account is signed in elsewhere or removed. Tests keep the ActivityController so they can
 * pause, resume, recreate the activity or hand it a new intent, and they read started intents,
 * dialogs and the WebView shadow. The gate tests depend on order: opening tab 2 while signed out
 * starts UserLoginActivity, and what the main screen shows on resume, on recreation or on the
 * LGONIN_SUCESS intent follows from that earlier step.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChatServer;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.LoginActivity;
import www.project.golf.fragment.HomeFragment;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.UserLoginActivity;

/** Jobs B1-B4: the start on the four tabs, the experience tab's login gate, leaving, chat dialogs. */
public class StartTest extends GolfTestCase {

    @Test
    public void launcherOpensTheFourTabs() {
        MainActivity main = launch().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // Tabs are indexed from 0; each label is read from the tabText view inside that tab's
        // indicator.
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"TeeHub", "视频", "心得", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabText);
            assertEquals(labels[i], label.getText().toString());
        }
        // On start the content frame holds HomeFragment and the support action bar is hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment);
        assertFalse(main.getSupportActionBar().isShowing());
    }

    @Test
    public void experienceTabAsksForLoginAndReloadsAfterIt() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        tab(main, 2);
        // The signed-out tap on tab 2 started the login screen; follow() brings that screen up as
        // a live activity to type into.
        UserLoginActivity login = follow();
        type(login, R.id.input_username, USER);
        type(login, R.id.input_password, PASSWORD);
        click(login.findViewById(R.id.btn_Userlogin));
        // Login completes asynchronously against the backend, so the test polls until the
        // application holds an active account before reading the started intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GolfApplication.getsInstance().getActiveAccount() != null;
            }
        });
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // A successful login returns to MainActivity with the action LGONIN_SUCESS; the test
        // delivers this intent itself further down.
        assertEquals(MainActivity.LGONIN_SUCESS, back.getAction());
        WebView web = ((PullToRefreshWebView) main.findViewById(R.id.main_content)).getRefreshableView();
        // Finishing the page by hand hides the loading view, giving GONE as a baseline so the
        // later VISIBLE proves a reload started.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View loading = main.findViewById(R.id.realtabcontent).findViewById(android.R.id.empty);
        assertEquals(View.GONE, loading.getVisibility());

        // Delivering the login intent selects the experience tab, shows the loading view again and
        // reloads the experience list URL.
        controller.newIntent(back);
        assertEquals("experience", tabHost(main).getCurrentTabTag());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("court-experience!getExperList.action"));
    }

    @Test
    public void signedOutReturnFromLoginGoesBackToTheLastTab() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        tab(main, 2);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing and resuming stands in for coming back from the login screen without signing in;
        // the main screen falls back to the tab shown before the experience tab, here "home".
        controller.pause().resume();
        assertEquals("home", tabHost(main).getCurrentTabTag());

        tab(main, 3);
        // After a visit to tab 3 the return goes to "config", so the remembered tab is the last
        // one shown, not always home.
        tab(main, 2);
        controller.pause().resume();
        assertEquals("config", tabHost(main).getCurrentTabTag());

        // S01: the same after the main screen was recreated while login was in front.
        tab(main, 2);
        // recreate replaces the activity instance, so main must be reassigned; the remembered tab
        // survives the recreation.
        main = controller.recreate().get();
        assertEquals("config", tabHost(main).getCurrentTabTag());
    }

    @Test
    public void backAsksBeforeLeavingAndCancelStays() {
        MainActivity main = launch().get();
        // Dispatching only the key-down is enough to open the exit dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(withText(decor, "确认退出!"));
        assertNotNull(withText(decor, "退出"));
        // Cancelling closes the dialog and leaves the activity running.
        click(withText(decor, "取消"));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void conflictSignsOutAndOkShowsTheSignedOutAccountTab() {
        signIn();
        // The "conflict" extra makes the main screen sign out at start and show an alert whose
        // positive button opens the signed-out "config" tab.
        MainActivity main = launchWith("conflict");
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
        assertEquals("同一帐号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("config", tabHost(main).getCurrentTabTag());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_clickLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_islogin).getVisibility());
    }

    @Test
    public void accountRemovedOkOpensTheChatLogin() {
        signIn();
        // After the "account_removed" alert the positive button starts the chat LoginActivity, not
        // UserLoginActivity.
        launchWith("account_removed");
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("移除通知", shadowOf(dialog).getTitle().toString());
        assertEquals("此用户已被移除", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recreatedMainScreenShowsOneConflictDialog() {
        signIn();
        launch().recreate();
        // Counting against the total shown before the disconnect requires exactly one new dialog,
        // so the instance replaced by recreate must not raise a second one.
        int shown = ShadowDialog.getShownDialogs().size();
        EMChatServer.disconnect(-1014);
        settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    private MainActivity launchWith(String flag) {
        // Builds the launcher intent as the home screen would, plus a boolean extra set to true
        // under the given name.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()).putExtra(flag, true);
        return start(MainActivity.class, intent).get();
    }

    private static TabHost tabHost(MainActivity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }
}
