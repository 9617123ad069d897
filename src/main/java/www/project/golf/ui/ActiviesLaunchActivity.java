package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.ActiviesLaunchFragment;
import www.project.golf.model.TeamActiviesItem;

/**
 * 发起活动: hosts ActiviesLaunchFragment for the team in the "teamId" extra. Opened from an event
 * page with "Edit"="1", it hands over the event in the Serializable extra "obj" and the event's team.
 */
public class ActiviesLaunchActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String teamId = getIntent().getStringExtra("teamId");

        Fragment fragment;
        if ("1".equals(getIntent().getStringExtra("Edit"))) {
            setCustomTitle("编辑活动");
            TeamActiviesItem item = (TeamActiviesItem) getIntent().getSerializableExtra("obj");
            fragment = ActiviesLaunchFragment.newInstance(item.getTeamId(), item);
        } else {
            setCustomTitle("发起活动");
            fragment = ActiviesLaunchFragment.newInstance(teamId);
        }
        initFragment(fragment);
    }
}
