package www.project.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import www.project.golf.R;

/**
 * ListView that refreshes when pulled down past its top. It adds exactly one header of its own,
 * the refresh header, so the first header or row added by its user is at position 1. The header
 * is hidden until pulled; released far enough it stays open and the OnRefreshListener is called
 * (with a null context) until finishRefreshing.
 */
public class OverScrollListView extends ListView {

    /**
     * Called when the user has pulled the list to refresh it.
     */
    public interface OnRefreshListener {
        void onRefresh(Object bizContext);
    }

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private View mHeaderContent;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private View mFooter;
    private int mRefreshHeight;
    private int mState = IDLE;
    /** Y of the touch where the list was first seen at its top, -1 outside a pull. */
    private float mStartY = -1;
    private OnRefreshListener mOnRefreshListener;

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = getResources().getDimensionPixelSize(R.dimen.widgets_refresh_height);
        View header = LayoutInflater.from(context).inflate(R.layout.view_overscroll_header, this, false);
        mHeaderContent = header.findViewById(R.id.overscroll_content);
        mHeaderText = (TextView) header.findViewById(R.id.overscroll_text);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.overscroll_progress);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows (true) or removes (false) the footer telling that more rows are being loaded.
     */
    public void enableLoadMore(boolean enable) {
        if (enable && mFooter == null) {
            mFooter = LayoutInflater.from(getContext()).inflate(R.layout.view_overscroll_footer, this, false);
            addFooterView(mFooter, null, false);
        } else if (!enable && mFooter != null) {
            removeFooterView(mFooter);
            mFooter = null;
        }
    }

    /**
     * Ends a refresh: the header closes again.
     */
    public void finishRefreshing() {
        setState(IDLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == REFRESHING || !isAtTop()) {
                    mStartY = -1;
                    break;
                }
                if (mStartY < 0) {
                    mStartY = ev.getY();
                }
                int pulled = (int) ((ev.getY() - mStartY) / 2);
                if (pulled > 0) {
                    setHeaderHeight(pulled);
                    setState(pulled >= mRefreshHeight ? RELEASE_TO_REFRESH : PULLING);
                    return true;
                } else if (mState != IDLE) {
                    setState(IDLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == PULLING || mState == RELEASE_TO_REFRESH) {
                    if (mState == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(null);
                        }
                    } else {
                        setState(IDLE);
                    }
                    // A pull is no tap: the list sees the gesture as cancelled.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setState(int state) {
        mState = state;
        switch (state) {
            case IDLE:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText(R.string.widgets_pull_to_refresh);
                setHeaderHeight(0);
                break;
            case PULLING:
                mHeaderText.setText(R.string.widgets_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                mHeaderText.setText(R.string.widgets_release_to_refresh);
                break;
            case REFRESHING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText(R.string.widgets_refreshing);
                setHeaderHeight(mRefreshHeight);
                break;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        params.height = height;
        mHeaderContent.setLayoutParams(params);
    }
}
