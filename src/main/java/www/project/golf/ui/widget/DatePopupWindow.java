package www.project.golf.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * Popup of a picker (calendar, time, age, area): it shows the given content in the middle of the
 * screen as soon as it is made, with the activity dimmed behind it, until dismissPop or a tap
 * outside.
 */
public class DatePopupWindow extends DimPopupWindow {

    public DatePopupWindow(View anchor, Activity activity, View content) {
        super(anchor, activity, content, Gravity.CENTER);
    }

    public void dismissPop() {
        dismiss();
    }
}
