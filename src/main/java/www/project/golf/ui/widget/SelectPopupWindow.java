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
 * Bottom sheet of choices (photo source, gender): it shows the given content along the bottom of
 * the screen as soon as it is made, with the activity dimmed behind it, until dismissed or a tap
 * outside.
 */
public class SelectPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    public SelectPopupWindow(View anchor, final Activity activity, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside close the sheet.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.widgets_popup_background)));
        setOutsideTouchable(true);
        setWindowAlpha(activity, DIM_ALPHA);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
