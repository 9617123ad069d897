package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.InformationFragment;

/**
 * 资讯: hosts InformationFragment under the title passed in the "title" extra.
 */
public class InformationActivity extends ExtraTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = InformationFragment.newInstance();
        initFragment(fragment);
    }
}
