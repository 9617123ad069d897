/*
 * Binds InteractionView to its inflated layout: inject looks up the grid field and nine clickable
 * children inside source, and reset clears the field again. Every click listener forwards to the
 * single target.onclick method, which then branches on the tapped view's id, so a new tappable
 * child needs both a lookup here and a matching case there.
 */
package www.project.golf.View;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import www.project.golf.R;

// Generated code from Butter Knife. Do not modify!
public class InteractionView$$ViewInjector {
  /**
   * Each findRequiredView call searches the same source and throws when the id is missing, with
   * the quoted text naming the field or method that needed it. The layout must therefore already
   * be inflated under source before this runs.
   */
  public static void inject(ButterKnife.Finder finder, final InteractionView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_video, "field 'gv_video'");
    // The cast assumes the gv_video child is a GridView; any other widget type throws
    // ClassCastException here.
    target.gv_video = (GridView) view;
    view = finder.findRequiredView(source, R.id.ll_video, "method 'onclick'");
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick call, so a double
    // tap does not start the same screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_reserve, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_team, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_club, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_ballmeet, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mainSearch, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_activies, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_information, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_jingying, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclick(p0);
        }
      });
  }

  /**
   * Only the field is cleared; the click listeners set by inject stay attached to their views.
   */
  public static void reset(InteractionView target) {
    target.gv_video = null;
  }
}
