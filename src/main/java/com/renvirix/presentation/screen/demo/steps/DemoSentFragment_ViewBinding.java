/*
 * Binds three views of the demo-sent fragment into its fields and routes the resend and close
 * buttons to its handler methods. The fragment has no fields for the two buttons, so this binder
 * keeps them in private fields, which unbind uses to remove the listeners. unbind clears the
 * fragment's fields before the listeners, and a second call throws.
 */
package com.renvirix.presentation.screen.demo.steps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class DemoSentFragment_ViewBinding implements Unbinder {
  private DemoSentFragment target;

  private View btnResend;

  private View ivClose;

  public DemoSentFragment_ViewBinding(final DemoSentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks that the found view is a FrameLayout and otherwise throws
    // IllegalStateException naming the field.
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvSent = Utils.findRequiredViewAsType(source, R.id.tv_sent, "field 'tvSent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_resend_email, "method 'onResendClicked'");
    btnResend = view;
    // The debounced listener ignores further clicks on any debounced view until a reset posted
    // after the first click runs, so a quick double tap triggers one resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DemoSentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRoot = null;
    target.tvEmail = null;
    target.tvSent = null;

    btnResend.setOnClickListener(null);
    btnResend = null;
    ivClose.setOnClickListener(null);
    ivClose = null;
  }
}
