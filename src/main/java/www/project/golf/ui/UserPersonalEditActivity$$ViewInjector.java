/*
 * Binds the edit screen's views to fields of UserPersonalEditActivity and sends clicks from six
 * views to its single onClick method. inject finds each view in source through the ButterKnife
 * finder and casts it into the matching target field where there is one. It then attaches a
 * debouncing listener that passes the clicked view on. reset undoes only the field assignments.
 * inject must run after the content view exists, because every lookup is required.
 */
package www.project.golf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;

public class UserPersonalEditActivity$$ViewInjector {
    /**
     * target is final so the anonymous listeners can call back into it. Each listener passes the
     * clicked view through, so target.onClick tells the sources apart by view id.
     */
    public static void inject(ButterKnife.Finder finder, final www.project.golf.ui.UserPersonalEditActivity target, Object source) {
        View view;
        // findRequiredView throws an exception that carries this description when the id is absent
        // from source, so a layout missing any of these ids stops injection at that point.
        view = finder.findRequiredView(source, R.id.action_bar_back, "field 'action_bar_back' and method 'onClick'");
        target.action_bar_back = (LinearLayout) view;
        // DebouncingOnClickListener drops further clicks until ButterKnife re-enables clicking on
        // the next main-thread pass, so a fast double tap calls onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onClick'");
        target.btn_edit = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The three text inputs and the title get fields but no listener. Field names differ from
        // the ids; for example, input_user_mobile fills et_mobile.
        view = finder.findRequiredView(source, R.id.input_name, "field 'et_name'");
        target.et_name = (EditText) view;
        view = finder.findRequiredView(source, R.id.input_user_mobile, "field 'et_mobile'");
        target.et_mobile = (EditText) view;
        view = finder.findRequiredView(source, R.id.input_address, "field 'et_address'");
        target.et_address = (EditText) view;
        view = finder.findRequiredView(source, R.id.custom_title, "field 'custom_title'");
        target.custom_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.delete_name, "field 'delete_name' and method 'onClick'");
        target.delete_name = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // These three views are bound for clicks only and keep no reference in the target, which
        // is why reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.delete_user_mobile, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.delete_keycode, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.getmobile_identify_code, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Nulls the seven view fields; the click listeners set in inject stay attached to their views.
     */
    public static void reset(www.project.golf.ui.UserPersonalEditActivity target) {
        target.action_bar_back = null;
        target.btn_edit = null;
        target.et_name = null;
        target.et_mobile = null;
        target.et_address = null;
        target.custom_title = null;
        target.delete_name = null;
    }
}
