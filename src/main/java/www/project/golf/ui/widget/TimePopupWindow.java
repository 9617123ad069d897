package www.project.golf.ui.widget;

import android.widget.PopupWindow;

/**
 * Popup of a date and time picker.
 */
public class TimePopupWindow extends PopupWindow {

    public void dismissPop() {
        dismiss();
    }
}
