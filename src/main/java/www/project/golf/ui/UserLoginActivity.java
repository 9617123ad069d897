/*
 * Shows the login screen with the base action bar hidden. When launched with the relogin flag, it
 * first tells the user the session has expired and logs out the current account. It closes itself
 * when a result for request code 1 comes back as OK.
 */
package www.project.golf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import www.project.golf.fragment.UserLoginFragment;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;

public class UserLoginActivity extends BackBaseActivity {

	/**
	 * This is the intent extra key. A missing extra reads as false, so normal launches skip the
	 * toast and logout.
	 */
	public static final String isReLogin = "relogin";
	private static final int REGIST_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//hide the base default action bar
		getSupportActionBar().hide();
		setCustomTitle("登录");

		if(getIntent() != null) {
			if(getIntent().getBooleanExtra(isReLogin, false)) {
				LogUtil.d("volley request session"
						+ " is invalid: please relogin." + getIntent().getBooleanExtra(isReLogin, false));
				Toast.makeText(this, "登录状态失效,请重新登录!", Toast.LENGTH_SHORT).show();
				//登出现有账户
				HuanxinLoginUtil.logOut(this);
			}
		}

		Fragment fragment = UserLoginFragment.newInstance();
		initFragment(fragment);

	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REGIST_REQUEST_CODE) {
			if(resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
		
	}


}
