/*
 * Hooks the close icon and the next button to onCloseClicked and onNextClicked of the activity,
 * and unbind() removes both listeners and references. Both views must be present in the tree
 * searched, or the constructor fails.
 */
package com.renvirix.presentation.screen.purchase.featurelist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

/**
 * Binds the two click handlers of the feature list to contact sales: close and next. The texts
 * and the list are reached through the view binding of the base class.
 */
public final class FeatureListToContactSalesActivity_ViewBinding implements Unbinder {
  private FeatureListToContactSalesActivity target;

  private View viewClose;

  private View viewNext;

  @UiThread
  public FeatureListToContactSalesActivity_ViewBinding(FeatureListToContactSalesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeatureListToContactSalesActivity_ViewBinding(
      final FeatureListToContactSalesActivity target, View source) {
    this.target = target;

    View view;
    // The description names the handler in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
    viewNext = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // on next does not start the contact-sales request twice.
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
    FeatureListToContactSalesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed before the fields are nulled, so the views stop holding the activity.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
