package www.project.golf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import www.project.golf.R;
import www.project.golf.fragment.CourtScheduleFragment;
import www.project.golf.fragment.PracticeScheduleFragment;

/**
 * 预订: two tabs, course booking (球场预订) and practice range (练习场). Each tab keeps its own
 * fragment; switching tabs hides one and shows the other, so the form a user filled in stays.
 * The activity is singleTask: CityListActivity starts it again with the action of the tab that
 * opened the city list, and onNewIntent tells that tab to read the chosen city.
 */
public class ScheduleActivity extends BackBaseActivity {

    private static final String TAG_COURT = "court";
    private static final String TAG_PRACTICE = "practice";

    private CourtScheduleFragment courtFragment;
    private PracticeScheduleFragment practiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("预订");
        getLayoutInflater().inflate(R.layout.schedule_tabs,
                (ViewGroup) findViewById(R.id.content_area), true);

        // A recreated activity gets its fragments back from the FragmentManager.
        courtFragment = (CourtScheduleFragment) getSupportFragmentManager().findFragmentByTag(TAG_COURT);
        practiceFragment = (PracticeScheduleFragment) getSupportFragmentManager().findFragmentByTag(TAG_PRACTICE);
        if (courtFragment == null) {
            courtFragment = CourtScheduleFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.schedule_container, courtFragment, TAG_COURT).commit();
        }

        RadioGroup rg_schedule_tab = (RadioGroup) findViewById(R.id.rg_schedule_tab);
        rg_schedule_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_schedule_practice) {
                    showTab(practiceTab(), courtFragment);
                } else if (checkedId == R.id.rb_schedule_court) {
                    showTab(courtFragment, practiceFragment);
                }
            }
        });
    }

    /**
     * The practice tab is created the first time it is chosen.
     */
    private Fragment practiceTab() {
        if (practiceFragment == null) {
            practiceFragment = PracticeScheduleFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.schedule_container, practiceFragment, TAG_PRACTICE).commit();
        }
        return practiceFragment;
    }

    private void showTab(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.show(show).commit();
    }

    /**
     * CityListActivity has saved the chosen city under the COURT_* keys; the tab that asked for it
     * reads them again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (CourtScheduleFragment.FROM_TYPE_SOURT_CHOOSE.equals(intent.getAction())) {
            courtFragment.updateCity();
        } else if (PracticeScheduleFragment.FROM_TYPE_PRATICE_CHOOSE.equals(intent.getAction())
                && practiceFragment != null) {
            practiceFragment.updateCity();
        }
    }
}
