/*
 * Binds DisabledFeatureListToContactSalesActivity's feature list, title and upgrade label into its
 * fields, and routes the close icon to onCloseClicked and the next button to onNextClicked, with
 * the same ids and handlers as the blocker variant. The one-argument constructor uses the window's
 * decor view as the search root. unbind undoes both the field binding and the listeners, and may
 * be called only once.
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

public final class DisabledFeatureListToContactSalesActivity_ViewBinding implements Unbinder {
  private DisabledFeatureListToContactSalesActivity target;

  private View view7f0a035e;

  private View view7f0a00e2;

  @UiThread
  public DisabledFeatureListToContactSalesActivity_ViewBinding(
      DisabledFeatureListToContactSalesActivity target) {
    // Lookups run against the decor view, so the content layout has to be in place before this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisabledFeatureListToContactSalesActivity_ViewBinding(
      final DisabledFeatureListToContactSalesActivity target, View source) {
    this.target = target;

    View view;
    // A missing or differently typed view for any of these ids makes construction throw, naming
    // the field in the message.
    target.rvFeatures = Utils.findRequiredViewAsType(source, R.id.rv_features, "field 'rvFeatures'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", TextView.class);
    // Only a click handler is needed for iv_close, so the view is kept in a private field for
    // unbinding rather than on the activity.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
    view7f0a035e = view;
    // The debouncing listener drops rapid repeat taps, so onCloseClicked is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    // btn_next is wired the same way: no activity field, only a listener kept reachable for
    // unbind.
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
    DisabledFeatureListToContactSalesActivity target = this.target;
    // Because target is nulled below, a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFeatures = null;
    target.tvTitle = null;
    target.tvUpgrade = null;

    // Removing each listener drops its captured reference to the activity before the field is
    // nulled.
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
    view7f0a00e2.setOnClickListener(null);
    view7f0a00e2 = null;
  }
}
