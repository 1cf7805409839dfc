/*
 * Binds BlockerActivity's title, hint and close views into its fields, and sends clicks on both
 * the close icon and the OK button to the one onSkipClicked handler. The one-argument constructor
 * hands the window's decor view to the two-argument one, which does every lookup and listener
 * setup against whatever root it is given. unbind may run only once: it nulls the fields, detaches
 * both listeners, and throws on a second call.
 */
package com.renvirix.presentation.screen.purchase.blocker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class BlockerActivity_ViewBinding implements Unbinder {
  private BlockerActivity target;

  private View view7f0a035e;

  private View view7f0a00e5;

  @UiThread
  public BlockerActivity_ViewBinding(BlockerActivity target) {
    // The decor view is the window's root, so the lookups reach the content set with
    // setContentView; this must run after that content exists, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlockerActivity_ViewBinding(final BlockerActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title_3, "field 'tvTitle3'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // Butter Knife puts this description in the exception it throws when iv_close is absent,
    // naming both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onSkipClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The view is kept here so unbind can detach its listener, since clearing target.ivClose alone
    // would leave the listener in place.
    view7f0a035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
    // btn_ok is looked up only to attach a listener, because the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onSkipClicked'");
    view7f0a00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockerActivity target = this.target;
    // target is nulled just below, so any later call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvTitle3 = null;
    target.tvHint = null;
    target.ivClose = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // holding a reference to the activity.
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
    view7f0a00e5.setOnClickListener(null);
    view7f0a00e5 = null;
  }
}
