/*
 * Binds DisabledFeatureListToBlockerActivity's feature list, title and upgrade label into its
 * fields, and sends clicks on the close icon to onCloseClicked and on the next button to
 * onNextClicked. The one-argument constructor looks up views from the window's decor view; the
 * two-argument one does the lookups and listener setup against any root. unbind clears the three
 * fields and both listeners, and throws if called a second time.
 */
package com.renvirix.presentation.screen.purchase.disabled;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class DisabledFeatureListToBlockerActivity_ViewBinding implements Unbinder {
  private DisabledFeatureListToBlockerActivity target;

  private View view7f0a035e;

  private View view7f0a00e2;

  @UiThread
  public DisabledFeatureListToBlockerActivity_ViewBinding(
      DisabledFeatureListToBlockerActivity target) {
    // The decor view covers the activity's whole content, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisabledFeatureListToBlockerActivity_ViewBinding(
      final DisabledFeatureListToBlockerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if rv_features, tv_title or tv_upgrade is missing or of another
    // class.
    target.rvFeatures = Utils.findRequiredViewAsType(source, R.id.rv_features, "field 'rvFeatures'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", TextView.class);
    // iv_close gets only a listener and no field, so the activity never holds the close icon
    // directly.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
    view7f0a035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    // The next button is also field-less; keeping it in view7f0a00e2 is what lets unbind remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
    view7f0a00e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisabledFeatureListToBlockerActivity target = this.target;
    // The target is cleared next, so this check makes any repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFeatures = null;
    target.tvTitle = null;
    target.tvUpgrade = null;

    // The anonymous listeners capture target, so they are detached before the view references are
    // dropped.
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
    view7f0a00e2.setOnClickListener(null);
    view7f0a00e2 = null;
  }
}
