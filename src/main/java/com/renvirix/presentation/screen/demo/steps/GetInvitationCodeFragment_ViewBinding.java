/*
 * Binds the invitation-code fragment's toolbar into its field and forwards taps on the
 * create-demo-class and enter-code buttons to the matching fragment methods. The two buttons are
 * held only in this binder's private fields, which unbind uses to detach their listeners before
 * dropping them. Calling unbind twice throws IllegalStateException.
 */
package com.renvirix.presentation.screen.demo.steps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class GetInvitationCodeFragment_ViewBinding implements Unbinder {
  private GetInvitationCodeFragment target;

  private View btnCreateDemoClass;

  private View btnEnterCode;

  public GetInvitationCodeFragment_ViewBinding(final GetInvitationCodeFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_create_demo_class, "method 'onCreateDemoClassClicked'");
    btnCreateDemoClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateDemoClassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enter_code, "method 'onEnterCodeClicked'");
    btnEnterCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEnterCodeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read into a local before this.target is cleared, so its toolbar field can
    // still be nulled after the already-cleared check.
    GetInvitationCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    btnCreateDemoClass.setOnClickListener(null);
    btnCreateDemoClass = null;
    btnEnterCode.setOnClickListener(null);
    btnEnterCode = null;
  }
}
