package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.RegisterFragment;

/**
 * 注册: hosts RegisterFragment, which finishes this activity once the account is registered.
 */
public class RegisterActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("注册");

        Fragment fragment = RegisterFragment.newInstance();
        initFragment(fragment);
    }
}
