/*
 * Binds the enter-email fragment's toolbar, root layout, agreement checkbox, email field and
 * continue button, and connects the checkbox and button to the fragment's handlers. For the
 * checkbox and the button, one looked-up view both fills a typed fragment field and gets a
 * listener. A private copy of that view is kept so unbind can still reach it after the fragment
 * field is cleared. unbind nulls the fragment fields, removes both listeners and throws if run a
 * second time.
 */
package com.renvirix.presentation.screen.demo.steps;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.presentation.view.CustomEditText;
import com.google.android.material.appbar.MaterialToolbar;

public final class EnterEmailFragment_ViewBinding implements Unbinder {
  private EnterEmailFragment target;

  private View cbAgreeView;

  private View btnContinueView;

  public EnterEmailFragment_ViewBinding(final EnterEmailFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // The description names both the field and the method, so the error thrown for a missing view
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree' and method 'onAgreementCheckChanged'");
    target.cbAgree = Utils.castView(view, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    cbAgreeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAgreementCheckChanged(isChecked);
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onSendDemoAccessClicked'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendDemoAccessClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EnterEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llRoot = null;
    target.cbAgree = null;
    target.etEmail = null;
    target.btnContinue = null;

    ((CompoundButton) cbAgreeView).setOnCheckedChangeListener(null);
    cbAgreeView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
