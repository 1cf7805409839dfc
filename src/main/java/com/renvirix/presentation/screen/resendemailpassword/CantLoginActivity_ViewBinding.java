/*
 * Binds the can't-log-in activity's eight view fields to its layout by id and nulls them again in
 * unbind(). No listeners are attached here; the activity sets its own click and text handlers, so
 * unbind() only clears fields.
 */
package com.renvirix.presentation.screen.resendemailpassword;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvirix.R;

public final class CantLoginActivity_ViewBinding implements Unbinder {
  private CantLoginActivity target;

  /**
   * For an activity binding itself. The whole window's decor view is searched, so this must run
   * after the content view is set or every required lookup fails.
   */
  public CantLoginActivity_ViewBinding(CantLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CantLoginActivity_ViewBinding(CantLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_cant_login, "field 'toolbar'", Toolbar.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_cant_login_email, "field 'tilEmail'", TextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_cant_login_email, "field 'etEmail'", TextInputEditText.class);
    target.btnSendResetMail = Utils.findRequiredViewAsType(source, R.id.btn_send_reset_mail, "field 'btnSendResetMail'", Button.class);
    target.tvResetMailSent = Utils.findRequiredViewAsType(source, R.id.tv_reset_mail_sent, "field 'tvResetMailSent'", TextView.class);
    target.btnResendConfirmation = Utils.findRequiredViewAsType(source, R.id.btn_resend_email, "field 'btnResendConfirmation'", Button.class);
    target.tvConfirmationSent = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_mail_sent, "field 'tvConfirmationSent'", TextView.class);
    target.flProgressBar = Utils.findRequiredViewAsType(source, R.id.fl_progress_bar, "field 'flProgressBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CantLoginActivity target = this.target;
    // this.target is nulled right after, so a second unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tilEmail = null;
    target.etEmail = null;
    target.btnSendResetMail = null;
    target.tvResetMailSent = null;
    target.btnResendConfirmation = null;
    target.tvConfirmationSent = null;
    target.flProgressBar = null;
  }
}
