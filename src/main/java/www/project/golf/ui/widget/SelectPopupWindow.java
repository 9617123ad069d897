package www.project.golf.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * Bottom sheet of choices (photo source, gender): it shows the given content along the bottom of
 * the screen as soon as it is made, with the activity dimmed behind it, until dismissed or a tap
 * outside.
 */
public class SelectPopupWindow extends DimPopupWindow {

    public SelectPopupWindow(View anchor, Activity activity, View content) {
        super(anchor, activity, content, Gravity.BOTTOM);
    }
}
