package www.project.golf.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import www.project.golf.R;

/**
 * Popup that shows the given content as soon as it is made, at the given place on the screen,
 * with the activity dimmed behind it, until dismissed or a tap outside (DatePopupWindow,
 * SelectPopupWindow).
 */
public class DimPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    public DimPopupWindow(View anchor, final Activity activity, View content, int gravity) {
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
        showAtLocation(anchor, gravity, 0, 0);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
