/*
 * Binds ConfigFragment's annotated view fields to views looked up by id under a given root, and
 * attaches click listeners that all forward to the fragment's single OnClick method. reset later
 * nulls the same fields. inject must run after the layout is inflated and before the fragment
 * reads any of these fields.
 */
package www.project.golf.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import www.project.golf.R;

public class ConfigFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails at once if the id is absent under source, and its description
   * string names the field or method in that error. So a layout missing any of these nine ids
   * cannot be bound at all.
   */
  public static void inject(ButterKnife.Finder finder, final www.project.golf.fragment.ConfigFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_config, "field 'lv_config'");
    target.lv_config = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_islogin, "field 'll_islogin'");
    target.ll_islogin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_userIcon, "field 'iv_userIcon' and method 'OnClick'");
    target.iv_userIcon = (CircleImageView) view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so a fast double tap reaches OnClick once. OnClick then tells the views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tv_setting' and method 'OnClick'");
    target.tv_setting = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sub_title, "field 'sub_title' and method 'OnClick'");
    target.sub_title = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_clickLogin, "field 'll_clickLogin'");
    target.ll_clickLogin = (LinearLayout) view;
    // tv_logout and btn_Configlogin have no field in the fragment; only their click listener is
    // attached.
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_Configlogin, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Clears only the seven bound fields. The click listeners stay on the views and still hold the
   * fragment as target.
   */
  public static void reset(www.project.golf.fragment.ConfigFragment target) {
    target.lv_config = null;
    target.ll_islogin = null;
    target.tv_nickname = null;
    target.iv_userIcon = null;
    target.tv_setting = null;
    target.sub_title = null;
    target.ll_clickLogin = null;
  }
}
