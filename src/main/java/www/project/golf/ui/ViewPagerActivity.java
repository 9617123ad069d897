/*
 * Shows a titled pager whose pages ViewPagerFragment builds from the parallel "tabs" and "urls"
 * string arrays in the launching intent. Without both extras, no fragment is installed.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.ViewPagerFragment;

/**
 * view pager activity...
 */
public class ViewPagerActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("title")) {
            setCustomTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("tabs") && getIntent().hasExtra("urls")) {
            Fragment fragment = ViewPagerFragment.newInstance(this, getIntent().getStringArrayExtra("tabs"), getIntent().getStringArrayExtra("urls"));
            initFragment(fragment);
        }
    }
}
