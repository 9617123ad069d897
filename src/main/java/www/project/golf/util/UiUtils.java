package www.project.golf.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Sizes and dialogs.
 */
public class UiUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows a question with a confirm and a cancel button. All texts are string resources.
     * cancelListener is called by the cancel button, okListener by the confirm button.
     */
    public static void showDialog(int title, int content, int ok, int cancel, Activity activity,
            DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener)
                .show();
    }
}
