package www.project.golf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.Callable;

import org.robolectric.annotation.Config;

/**
 * Shared steps of the club, team, coach and letter tests (JOBS.md area G): the home tiles, the
 * way to my team and its menu. A tall screen shows the whole team menu.
 */
@Config(qualifiers = "w360dp-h900dp")
public abstract class TeamTestCase extends GolfTestCase {

    /** Signs in as the user, starts the app and taps the home tile; returns the screen it opened. */
    protected <T extends Activity> T homeTile(String user, String password, final int tile) {
        signIn(user, password);
        click(shown(launch().get(), tile));
        return follow();
    }

    protected <T extends Activity> T homeTile(int tile) {
        return homeTile(USER, PASSWORD, tile);
    }

    /** The view of the fragment the BackBaseActivity shows (its bar has ids of the same names). */
    protected static View content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_area).getView();
    }

    /** Waits until the view of the root shows the text. */
    protected static void waitForText(final View root, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    /** The team center's page. */
    protected static WebView teamPage(Activity teamCenter) {
        return ((PullToRefreshWebView) content(teamCenter).findViewById(R.id.wv_webview)).getRefreshableView();
    }

    /** Follows a link of the page as the page would: its WebViewClient gets it. */
    protected static boolean tapLink(WebView page, String url) {
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return handled;
    }

    /** Home 球队 tile → 球队中心 → 我的球队, once the team has loaded. */
    protected Activity myTeam() {
        Activity teamCenter = homeTile(R.id.ll_team);
        waitForText(content(teamCenter), R.id.tv_creat, "我的球队");
        click(content(teamCenter).findViewById(R.id.tv_creat));
        Activity myTeam = follow();
        waitForText(content(myTeam), R.id.tv_teamName, "周末球队");
        return myTeam;
    }

    /** Opens the team management group of my team (when closed) and taps the row with the label. */
    protected static void menu(Activity myTeam, String label) {
        ExpandableListView list = (ExpandableListView) content(myTeam).findViewById(R.id.lv_team);
        if (!list.isGroupExpanded(0)) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            settle();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label0 = (TextView) row.findViewById(R.id.child_text);
            if (label0 != null && label.equals(label0.getText().toString())) {
                click(row.findViewById(R.id.rl_secondChild));
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }
}
