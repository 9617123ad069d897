package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.H5WebViewFragment;

/**
 * Fifth-level web page (e.g. 申请加入球队), from the "url" extra under the "title" extra. Its links
 * go through the bridges of H5WebViewFragment.
 */
public class FiveWebViewActivity extends ExtraTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backslashes are stripped before loading, as in the other web page hosts.
        String url = getIntent().getStringExtra("url").replace("\\", "");
        Fragment fragment = H5WebViewFragment.newInstance(this, url);
        initFragment(fragment);
    }
}
