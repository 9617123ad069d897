package www.project.golf.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import www.project.golf.R;

/**
 * Popup of a picker (calendar, time, age, area): it shows the given content in the middle of the
 * screen as soon as it is made, with the activity dimmed behind it, until dismissPop or a tap
 * outside.
 */
public class DatePopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    public DatePopupWindow(View anchor, final Activity activity, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.widgets_popup_background)));
        setOutsideTouchable(true);
        setWindowAlpha(activity, DIM_ALPHA);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissPop() {
        dismiss();
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
