package www.project.golf.ui.expression;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

import www.project.golf.R;

/**
 * Pages of the emoticon picker. Each page is a grid of up to {@link #EMOTICONS_PER_PAGE}
 * emoticons plus a delete key, so 72 emoticons make 4 pages.
 */
public class EmoticonsPagerAdapter extends PagerAdapter {

    /**
     * Three rows of seven cells, the last cell being the delete key.
     */
    private static final int EMOTICONS_PER_PAGE = 20;

    private FragmentActivity mActivity;
    private ArrayList<String> paths;
    private EmoticonsGridAdapter.KeyClickListener mListener;

    public EmoticonsPagerAdapter(FragmentActivity activity, ArrayList<String> paths,
                                 EmoticonsGridAdapter.KeyClickListener listener) {
        this.mActivity = activity;
        this.paths = paths;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return (paths.size() + EMOTICONS_PER_PAGE - 1) / EMOTICONS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = (GridView) mActivity.getLayoutInflater().inflate(R.layout.emoticons_grid, container, false);
        int start = position * EMOTICONS_PER_PAGE;
        int end = Math.min(start + EMOTICONS_PER_PAGE, paths.size());
        grid.setAdapter(new EmoticonsGridAdapter(mActivity, paths.subList(start, end), mListener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
