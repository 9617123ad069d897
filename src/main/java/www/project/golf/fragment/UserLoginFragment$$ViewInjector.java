/*
 * Binds the login fragment's views from a layout source. Four views are stored into the fragment's
 * fields, and six views get click listeners that all forward to the fragment's single OnClick
 * handler. inject must run on an inflated layout before any of those fields is read. reset clears
 * the stored fields so the fragment stops referring to the views.
 */
package www.project.golf.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;

public class UserLoginFragment$$ViewInjector {
  /**
   * Every lookup is required, so an id missing from the layout fails here with the quoted field or
   * method description instead of surfacing later as a null field. The two delete buttons are both
   * stored and wired. The login button, the forgot-password and register texts and the bank option
   * area only get a listener.
   */
  public static void inject(ButterKnife.Finder finder, final www.project.golf.fragment.UserLoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_username, "field 'mUsername'");
    target.mUsername = (EditText) view;
    view = finder.findRequiredView(source, R.id.input_password, "field 'mPassword'");
    target.mPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.delete_password, "field 'delete_password' and method 'OnClick'");
    target.delete_password = (ImageButton) view;
    // DebouncingOnClickListener drops a click that follows too closely on an earlier one, so a
    // quick double tap reaches OnClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_username, "field 'delete_username' and method 'OnClick'");
    target.delete_username = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_Userlogin, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forgot_pwd, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bankOptions, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
  }

  /**
   * Only the four fields are nulled; the listeners attached in inject stay on the views.
   */
  public static void reset(www.project.golf.fragment.UserLoginFragment target) {
    target.mUsername = null;
    target.mPassword = null;
    target.delete_password = null;
    target.delete_username = null;
  }
}
