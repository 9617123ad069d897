/*
 * Opens a notice page inside a TeamNoticeFragment, taking the address from the intent's data URI
 * and an optional title from extras. When the intent carries no data, the activity finishes at
 * once.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.TeamNoticeFragment;

public class TeamNoticeActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("title")) {
            String titleStr = getIntent().getStringExtra("title");
            // Titles longer than 13 characters are cut to 12 plus an ellipsis, so a 14-character
            // title becomes 15 characters long. A title of exactly 13 characters stays whole.
            if (titleStr.length() > 13) {
                titleStr = titleStr.substring(0, 12) + "...";
            }
            setCustomTitle(titleStr);
        } else {
            setCustomTitle("");
        }

        String urlAddress = getIntent().getData() != null ? getIntent().getData().toString() : null;

        if (urlAddress == null) {
            finish();
            return;
        }

        urlAddress = urlAddress.replace("\\", "");

        Fragment fragment = TeamNoticeFragment.newInstance(this, urlAddress);
        initFragment(fragment);
    }

}
