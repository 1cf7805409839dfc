/*
 * Finds the root layout, progress overlay, toolbar and WebView of a web sign-in screen by id,
 * stores them in the activity's fields, and clears those fields on unbind. The one-argument
 * constructor searches the whole window.
 */
package com.renvirix.presentation.screen.sso_auth.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;

/**
 * Binds the views of every web sign-in screen: the subclasses have no binding of their own, so
 * Butterknife falls back to this one for them.
 */
public class BaseWebSsoActivity_ViewBinding implements Unbinder {
  private BaseWebSsoActivity target;

  public BaseWebSsoActivity_ViewBinding(BaseWebSsoActivity target) {
    // The lookups search the window's decor view, so the activity's layout must already be set or
    // they fail.
    this(target, target.getWindow().getDecorView());
  }

  public BaseWebSsoActivity_ViewBinding(BaseWebSsoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    BaseWebSsoActivity target = this.target;
    // A second unbind throws. Nulling the target first means this binding no longer holds the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.flProgress = null;
    target.toolbar = null;
    target.webview = null;
  }
}
