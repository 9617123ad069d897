package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.PulltoRefreshWebViewFragment;

/**
 * A web page that can be pulled down to reload, from the "url" extra, under the "title" extra.
 */
public class PulltoRefreshWebViewActivity extends ExtraTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = PulltoRefreshWebViewFragment.newInstance(getIntent().getStringExtra("url"));
        initFragment(fragment);
    }
}
