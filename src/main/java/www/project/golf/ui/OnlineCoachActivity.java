/*
 * A fixed-title screen that shows an OnlineCoachFragment inside the base activity's fragment
 * container.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.OnlineCoachFragment;

public class OnlineCoachActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("在线教练");

        Fragment fragment = OnlineCoachFragment.newInstance();
        initFragment(fragment);

    }
}
