/*
 * Connects a confirm-e-mail fragment to its inflated layout. The constructor fills the fragment's
 * toolbar and e-mail text fields from source and routes taps on the continue button to the
 * fragment. unbind() nulls those fields and detaches the click listener.
 */
package com.renvirix.presentation.screen.registration.steps;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

/**
 * Looks up the confirm-e-mail step's views in the source layout, stores them in the fragment's
 * fields and attaches the continue click. unbind() reverses this and may run only once.
 */
public final class ConfirmEmailFragment_ViewBinding implements Unbinder {
  private ConfirmEmailFragment target;

  /**
   * Kept only so unbind() can remove the click listener, since this binding stores the button in
   * no fragment field.
   */
  private View btnContinueView;

  public ConfirmEmailFragment_ViewBinding(final ConfirmEmailFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueButtonClicked'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmEmailFragment target = this.target;
    // A second unbind() fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvEmail = null;

    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
