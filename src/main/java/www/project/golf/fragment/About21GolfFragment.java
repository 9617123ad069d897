/*
 * Shows the about screen: onCreateView inflates the layout, binds the version label with
 * ButterKnife and fills it with the product name followed by the app's version name.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import www.project.golf.R;
import www.project.golf.util.AppUtils;

/**
 *   关于精鹰界面
 */
public class About21GolfFragment extends BaseFragment{

    @InjectView(R.id.tv_version)
    TextView tv_version;


    public static About21GolfFragment newInstance() {
        return new About21GolfFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about21golf, container, false);
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Needs the fragment attached, because the version name is read through getActivity();
        // ButterKnife.inject must run first or tv_version is null.
        tv_version.setText("精鹰 " + AppUtils.getVersionName(getActivity()));
    }
}
