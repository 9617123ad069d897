/*
 * Binds the views of VideoHomeFragment by id from the given source and casts them to the field
 * types. The three clickable views are routed to the fragment's onClick through
 * DebouncingOnClickListener, and reset clears the bound fields.
 */
package www.project.golf.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import www.project.golf.R;

public class VideoHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final www.project.golf.fragment.VideoHomeFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, so each of these views must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_bar_back, "field 'action_bar_back' and method 'onClick'");
    target.action_bar_back = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_videoType, "field 'tv_videoType' and method 'onClick'");
    target.tv_videoType = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.custom_title, "field 'custom_title'");
    target.custom_title = (TextView) view;
    // The search view gets only a click listener and no field.
    view = finder.findRequiredView(source, R.id.tv_mainSearch, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(www.project.golf.fragment.VideoHomeFragment target) {
    // Only the fields are cleared; the listeners stay on the views.
    target.empty = null;
    target.action_bar_back = null;
    target.tv_videoType = null;
    target.custom_title = null;
  }
}
