package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.PulltoRefreshWebViewFragment;

/**
 * A web page that can be pulled down to reload, from the "url" extra, under the "title" extra.
 */
public class PulltoRefreshWebViewActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("title")) {
            String titleStr = getIntent().getStringExtra("title");
            // Titles over 13 characters keep their first 12 plus "...".
            if (titleStr.length() > 13) {
                titleStr = titleStr.substring(0, 12) + "...";
            }
            setCustomTitle(titleStr);
        } else {
            setCustomTitle("");
        }

        Fragment fragment = PulltoRefreshWebViewFragment.newInstance(getIntent().getStringExtra("url"));
        initFragment(fragment);
    }
}
