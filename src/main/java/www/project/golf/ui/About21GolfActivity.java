/*
 * Opens the about screen: sets the inherited custom title to a fixed string, then places
 * About21GolfFragment into the content area through initFragment.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.About21GolfFragment;

/**
 * 关于页面
 */
public class About21GolfActivity extends BackBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle("关于示例高尔夫");
		Fragment fragment = About21GolfFragment.newInstance();
		super.initFragment(fragment);
	}

}
