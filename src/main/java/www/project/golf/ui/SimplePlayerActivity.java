/*
 * Plays a video full screen: it reads a title and URL from the launching intent and gives them to
 * a SimplePlayerFragment placed in the content area.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import www.project.golf.R;
import www.project.golf.fragment.SimplePlayerFragment;

public class SimplePlayerActivity extends BaseActivity {

    private String videourl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  

        setContentView(R.layout.activity_base);

        // The title is read only when a url extra exists. Without it, both fields stay null and
        // the fragment is still created with nulls.
        if(getIntent().hasExtra("url")) {
            title = getIntent().getExtras().getString("title");
            videourl = getIntent().getExtras().getString("url");
        }

        Fragment fragment = SimplePlayerFragment.newInstance(title, videourl);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_area, fragment).commit();

    }
}
