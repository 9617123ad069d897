/*
 * Binds the register fragment's layout views to its fields and routes clicks from eight views to
 * the fragment's single OnClick handler. inject must run once the view tree exists, because source
 * is searched for each id. reset clears the field references. findRequiredView throws when an id
 * is absent from source, so the layout has to contain every id listed here.
 */
package www.project.golf.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;

public class RegisterFragment$$ViewInjector {
  /**
   * Looks up each id in source, casts it to the field's declared type, and stores it on target. A
   * layout view whose type differs from the field type fails with a ClassCastException at the
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final www.project.golf.fragment.RegisterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nickName, "field 'et_nickName'");
    target.et_nickName = (EditText) view;
    view = finder.findRequiredView(source, R.id.input_user_mobile, "field 'input_user_mobile'");
    target.input_user_mobile = (EditText) view;
    view = finder.findRequiredView(source, R.id.input_keycode, "field 'input_keycode'");
    target.input_keycode = (EditText) view;
    view = finder.findRequiredView(source, R.id.input_password, "field 'input_password'");
    target.input_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.reinput_password, "field 'reinput_password'");
    target.reinput_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = (CheckBox) view;
    // The five clear buttons are both stored in a field and given a click listener that forwards
    // to target.OnClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.delete_input_password, "field 'delete_input_password' and method 'OnClick'");
    target.delete_input_password = (ImageButton) view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a double
    // tap reaches OnClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_user_repassword, "field 'delete_user_repassword' and method 'OnClick'");
    target.delete_user_repassword = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_user_nickaName, "field 'delete_user_nickaName' and method 'OnClick'");
    target.delete_user_nickaName = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_user_mobile, "field 'delete_user_mobile' and method 'OnClick'");
    target.delete_user_mobile = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_keycode, "field 'delete_keycode' and method 'OnClick'");
    target.delete_keycode = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    // The get-code button, register button and agreement text are not stored anywhere; they only
    // get a listener, so the fragment cannot reach them through fields.
    view = finder.findRequiredView(source, R.id.getmobile_identify_code, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_Agreement, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
  }

  /**
   * Nulls only the eleven injected fields; the listeners stay attached to the views, and the three
   * listener-only views have no field to clear.
   */
  public static void reset(www.project.golf.fragment.RegisterFragment target) {
    target.et_nickName = null;
    target.input_user_mobile = null;
    target.input_keycode = null;
    target.input_password = null;
    target.reinput_password = null;
    target.checkbox = null;
    target.delete_input_password = null;
    target.delete_user_repassword = null;
    target.delete_user_nickaName = null;
    target.delete_user_mobile = null;
    target.delete_keycode = null;
  }
}
