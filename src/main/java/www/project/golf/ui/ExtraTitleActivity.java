package www.project.golf.ui;

import android.os.Bundle;

/**
 * A page host whose bar shows the "title" extra of its intent, or nothing without one. Titles over
 * 13 characters keep their first 12 plus "...", as in the other page hosts.
 */
public abstract class ExtraTitleActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("title")) {
            String titleStr = getIntent().getStringExtra("title");
            if (titleStr.length() > 13) {
                titleStr = titleStr.substring(0, 12) + "...";
            }
            setCustomTitle(titleStr);
        } else {
            setCustomTitle("");
        }
    }
}
