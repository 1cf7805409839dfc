/*
 * Connects an invitation-code fragment to its inflated layout. The constructor fills the
 * fragment's no-code button, code input and toolbar fields from source and routes the two button
 * taps to the fragment. unbind() nulls the fields and then detaches both listeners.
 */
package com.renvirix.presentation.screen.registration.steps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.presentation.view.CustomEditText;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Looks up the invitation-code step's views in the source layout, stores them in the fragment's
 * fields and attaches the "no code" and continue clicks. unbind() reverses this and may run only
 * once.
 */
public final class EnterCodeFragment_ViewBinding implements Unbinder {
  private EnterCodeFragment target;

  private View btnNoCodeView;

  private View btnContinueView;

  public EnterCodeFragment_ViewBinding(final EnterCodeFragment target, View source) {
    this.target = target;

    View view;
    // The no-code button is both a fragment field and a click target, so one lookup serves both
    // uses. The description names both uses for the error butterknife raises when the id is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.btn_no_code, "field 'btnNoCode' and method 'onNoInvitationCodeClicked'");
    // castView checks that the found view is a MaterialButton before it is stored in the fragment.
    target.btnNoCode = Utils.castView(view, R.id.btn_no_code, "field 'btnNoCode'", MaterialButton.class);
    btnNoCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoInvitationCodeClicked();
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", CustomEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    // The continue button is only a click target. Its view is kept in btnContinueView so unbind()
    // can detach the listener.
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
    EnterCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNoCode = null;
    target.etCode = null;
    target.toolbar = null;

    btnNoCodeView.setOnClickListener(null);
    btnNoCodeView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
