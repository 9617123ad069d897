package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.TeamFragment;

/**
 * 球队中心: hosts TeamFragment. The fragment brings its own bar (back, title, city, create), so
 * the bar of this activity is hidden.
 */
public class TeamActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();

        Fragment fragment = TeamFragment.newInstance();
        initFragment(fragment);
    }
}
