package www.project.golf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.gordonwong.materialsheetfab.AnimatedFab;

import www.project.golf.R;

/**
 * Floating round button that MaterialSheetFab turns into its sheet and back. It shows the text
 * its layout gives it, else "教练".
 */
public class Fab extends TextView implements AnimatedFab {

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.widgets_fab);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.widgets_text_light));
        if (getText().length() == 0) {
            setText(R.string.widgets_fab);
        }
    }

    @Override
    public void show() {
        show(0, 0);
    }

    /**
     * Shows the button moved by the given translation.
     */
    @Override
    public void show(float translationX, float translationY) {
        setTranslationX(translationX);
        setTranslationY(translationY);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }
}
