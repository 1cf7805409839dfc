/*
 * Binds the single sign-on login screen's toolbar, three image views and progress overlay into
 * fields of a LoginWithSsoActivity, looking each one up by resource id under a root view. unbind
 * nulls those same fields again. The one-argument constructor takes the window's decor view as the
 * root. Each instance can be unbound once.
 */
package com.renvirix.presentation.screen.sso_auth.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class LoginWithSsoActivity_ViewBinding implements Unbinder {
  private LoginWithSsoActivity target;

  public LoginWithSsoActivity_ViewBinding(LoginWithSsoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception if the id is absent under source or the view has another
   * type. The quoted text names the field in that error.
   */
  public LoginWithSsoActivity_ViewBinding(LoginWithSsoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_sso, "field 'toolbar'", Toolbar.class);
    target.ivUntis = Utils.findRequiredViewAsType(source, R.id.iv_untis, "field 'ivUntis'", ImageView.class);
    target.ivBildungsportal = Utils.findRequiredViewAsType(source, R.id.iv_bildungsportal, "field 'ivBildungsportal'", ImageView.class);
    target.ivUnivention = Utils.findRequiredViewAsType(source, R.id.iv_univention, "field 'ivUnivention'", ImageView.class);
    target.flProgressBar = Utils.findRequiredViewAsType(source, R.id.fl_progress_bar, "field 'flProgressBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LoginWithSsoActivity target = this.target;
    // The target field doubles as the bound flag, so a second unbind call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivUntis = null;
    target.ivBildungsportal = null;
    target.ivUnivention = null;
    target.flProgressBar = null;
  }
}
