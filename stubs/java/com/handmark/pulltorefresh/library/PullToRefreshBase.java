// Stand-in for the PullToRefresh widget library: a view that wraps a scrollable view and refreshes
// when the user pulls past its top edge.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a status line and the refreshable view (made by the subclass). Pulling
 * down while the view is at its top by more than 64 dp and letting go starts a refresh: the status
 * line shows "正在刷新…" and the OnRefreshListener is called; onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user (or setRefreshing) starts a refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 64;

    private final TextView startStatus;
    private final T refreshableView;
    private final int touchSlop;
    private final float pullDistance;

    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    private float downY;
    private TextView pulled;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        startStatus = statusLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(startStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the wrapped view; called once, from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Shows the refreshing state and calls the listener (nothing when already refreshing). */
    public void setRefreshing() {
        startRefresh(startStatus);
    }

    /** Ends the refreshing state. */
    public void onRefreshComplete() {
        refreshing = false;
        startStatus.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pulled = null;
            break;
        case MotionEvent.ACTION_MOVE:
            detectPull(event);
            break;
        default:
            pulled = null;
            break;
        }
        return pulled != null;
    }

    /**
     * Follows a pull that onInterceptTouchEvent took over, or a gesture no child took (then the
     * pull is detected here).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pulled = null;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (pulled == null) {
                detectPull(event);
            }
            if (pulled != null) {
                boolean farEnough = Math.abs(event.getY() - downY) >= pullDistance;
                pulled.setVisibility(VISIBLE);
                pulled.setText(farEnough ? "松开刷新" : "下拉刷新");
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (pulled != null) {
                TextView released = pulled;
                pulled = null;
                if (Math.abs(event.getY() - downY) >= pullDistance) {
                    startRefresh(released);
                } else {
                    released.setVisibility(GONE);
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (pulled != null) {
                pulled.setVisibility(GONE);
                pulled = null;
            }
            return true;
        default:
            return true;
        }
    }

    /** Starts following a pull when the move goes down past the touch slop while the view is at its top. */
    private void detectPull(MotionEvent event) {
        if (event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulled = startStatus;
        }
    }

    private void startRefresh(TextView status) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        status.setText("正在刷新…");
        status.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private static TextView statusLine(Context context) {
        TextView status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        status.setPadding(padding, padding, padding, padding);
        status.setVisibility(GONE);
        return status;
    }
}
