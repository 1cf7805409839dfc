/*
 * Connects the next button in the activity's view tree to the activity's onNextClicked, and
 * unbind() detaches that listener and drops both references. The button is looked up by id, so the
 * layout must already be set: a missing view makes the constructor throw.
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
 * Binds the click handler of the feature list to the blocker: next. The texts and the list are
 * reached through the view binding of the base class.
 */
public final class FeatureListToBlockerActivity_ViewBinding implements Unbinder {
  private FeatureListToBlockerActivity target;

  private View viewNext;

  @UiThread
  public FeatureListToBlockerActivity_ViewBinding(FeatureListToBlockerActivity target) {
    // The window's decor view is the search root, so the whole content of the activity is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeatureListToBlockerActivity_ViewBinding(final FeatureListToBlockerActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
    viewNext = view;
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
    FeatureListToBlockerActivity target = this.target;
    // A second unbind() throws instead of doing nothing; a null target marks the bindings as
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
