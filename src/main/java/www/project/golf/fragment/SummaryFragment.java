/*
 * Shows a text passed in through newInstance in the description view of layout video_summary. The
 * text is kept in the arguments and read back in onCreateView, so it survives the fragment being
 * recreated.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import www.project.golf.R;

/**
 * 详情简介 tab of the video detail screen: the video's description text.
 */
public class SummaryFragment extends BaseFragment {

    public static SummaryFragment newInstance(String content) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_summary, container, false);
        TextView tv_summary = (TextView) view.findViewById(R.id.tv_summary);
        // A null content leaves the text view empty.
        tv_summary.setText(getArguments().getString("content"));
        return view;
    }
}
