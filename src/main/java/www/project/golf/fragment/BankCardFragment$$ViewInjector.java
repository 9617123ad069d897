/*
 * Binds BankCardFragment's views by id. inject looks up each required view in source, casts it to
 * the field's type and assigns it. It also routes confirm-button clicks to the fragment's OnClick
 * through a debouncing listener, and reset nulls the view fields.
 */
package www.project.golf.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;

public class BankCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BankCardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_organization, "field 'spinner_organization'");
    target.spinner_organization = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinner_type, "field 'spinner_type'");
    target.spinner_type = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_Card, "field 'et_Card'");
    target.et_Card = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = (TextView) view;
    // The button is only given a listener and is not kept in a field, so reset leaves its listener
    // in place.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Clears only the five view fields; the click listener set in inject stays on the button.
   */
  public static void reset(BankCardFragment target) {
    target.spinner_organization = null;
    target.spinner_type = null;
    target.et_Card = null;
    target.et_phone = null;
    target.et_password = null;
  }
}
