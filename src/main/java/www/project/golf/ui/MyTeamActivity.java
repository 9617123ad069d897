/*
 * Shows the user's team list in a MyTeamFragment under a custom title. The action bar's
 * team-message button opens TeamNoticeActivity with a URL listing notices received by the current
 * user.
 */
package www.project.golf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.application.GolfApplication;
import www.project.golf.fragment.MyTeamFragment;

public class MyTeamActivity extends BackBaseActivity {

    /**
     * Built while the activity object is constructed, so an active account must exist before this
     * activity is started.
     */
    private String teamMessageUrl = "https://mo.teehub.example:8443/golfBack/base/team-notice!findByReciverUser.action?notice.reviceUserId=" + GolfApplication.getsInstance().getActiveAccount().getUserId();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("我的球队");
        showActionBar("teamMessage");

        Fragment fragment = MyTeamFragment.newInstance();
        initFragment(fragment);
    }


    /**
     * Passes the notices URL as the intent data and "消息" as the title extra.
     */
    @Override protected void onClickTeamMessage() {
        super.onClickTeamMessage();
        startActivity(new Intent(this, TeamNoticeActivity.class).putExtra("title", "消息").
                setData(Uri.parse(teamMessageUrl)));
    }
}
