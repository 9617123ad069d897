/*
 * Binds InformationFragment's views and click handlers for ButterKnife. inject looks up six
 * required views by id, casts them into the fragment's package-private fields, and then gives five
 * clickable ids a debouncing listener that calls the fragment's onClick with the clicked view.
 * reset clears the six view fields.
 */
package www.project.golf.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;
import www.project.golf.ui.indicator.TabPageIndicator;

public class InformationFragment$$ViewInjector {
  /**
   * source is the inflated root view passed to ButterKnife.inject, and finder searches it by id.
   */
  public static void inject(ButterKnife.Finder finder, final www.project.golf.fragment.InformationFragment target, Object source) {
    View view;
    // The quoted text names the binding target in the error ButterKnife reports when a required
    // view is missing.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mTabPageIndicator'");
    target.mTabPageIndicator = (TabPageIndicator) view;
    view = finder.findRequiredView(source, R.id.rl_popwindow, "field 'rl_popwindow'");
    target.rl_popwindow = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sv_popwindow, "field 'sv_popwindow'");
    target.sv_popwindow = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.fl_banner, "field 'fl_banner'");
    target.fl_banner = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    target.rl_top = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_InformationText, "method 'onClick'");
    // The debouncing listener ignores a click that comes right after another one, so a double tap
    // runs onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_popOptionsHot, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_popOptionsUSA, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_popOptionsDomestic, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_popOptionslife, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the view fields are cleared, and the listeners stay on the views they were set on.
   */
  public static void reset(www.project.golf.fragment.InformationFragment target) {
    target.mViewPager = null;
    target.mTabPageIndicator = null;
    target.rl_popwindow = null;
    target.sv_popwindow = null;
    target.fl_banner = null;
    target.rl_top = null;
  }
}
