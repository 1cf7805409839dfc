/*
 * Binds DisabledFeatureParentActivity's restriction message into a field, and sends clicks on both
 * the OK button and the close icon to onFinishClick. The one-argument constructor uses the
 * window's decor view as the lookup root. unbind nulls the message field and detaches both
 * listeners; it throws if the binding was already cleared.
 */
package com.renvirix.presentation.screen.purchase.disabled;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class DisabledFeatureParentActivity_ViewBinding implements Unbinder {
  private DisabledFeatureParentActivity target;

  private View view7f0a00e5;

  private View view7f0a035e;

  @UiThread
  public DisabledFeatureParentActivity_ViewBinding(DisabledFeatureParentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisabledFeatureParentActivity_ViewBinding(final DisabledFeatureParentActivity target,
      View source) {
    this.target = target;

    View view;
    // Construction throws if tv_restriction_message is missing or is not a TextView.
    target.tvRestrictionMessage = Utils.findRequiredViewAsType(source, R.id.tv_restriction_message, "field 'tvRestrictionMessage'", TextView.class);
    // btn_ok has no field on the activity and is found only so a listener can be set.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onFinishClick'");
    view7f0a00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFinishClick();
      }
    });
    // The close icon shares onFinishClick with the OK button, so both controls end up in the same
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onFinishClick'");
    view7f0a035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFinishClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisabledFeatureParentActivity target = this.target;
    // target is set to null next, so repeating unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRestrictionMessage = null;

    // Listeners capture the activity, so they are removed before their views are released.
    view7f0a00e5.setOnClickListener(null);
    view7f0a00e5 = null;
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
  }
}
