/*
 * Binds ContactSalesActivity's progress overlay, root, toolbar and two option rows (order plus,
 * downgrade to basic) into its fields, and routes four clickable views to their handlers: send,
 * ask tomorrow, and the two option buttons. Each row has a container, a checkbox and a label bound
 * as plain fields, plus a separate overlay view whose click goes to the activity. The constructors
 * find every view once, and unbind then reverses that work exactly once. References to detached
 * listeners are kept in the four view7f… fields, which unbind uses and then nulls.
 */
package com.renvirix.presentation.screen.purchase.contactsales;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ContactSalesActivity_ViewBinding implements Unbinder {
  private ContactSalesActivity target;

  private View view7f0a00f1;

  private View view7f0a067b;

  private View view7f0a0890;

  private View view7f0a0888;

  @UiThread
  public ContactSalesActivity_ViewBinding(ContactSalesActivity target) {
    // Searches the whole window so every id in the activity's content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSalesActivity_ViewBinding(final ContactSalesActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not of the given class, so a
    // layout change that drops or retypes one of these views fails here rather than later.
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress_layout, "field 'flProgress'", FrameLayout.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A missing btn_send breaks both the field and the onSendClicked wiring, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onSendClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    // Holding the found view lets unbind clear its listener even though the field on the activity
    // is cleared separately.
    view7f0a00f1 = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before the first has
    // been handled, so a double tap does not send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ask_tomorrow, "field 'tvAskTomorrow' and method 'onAskMeTomorrowClicked'");
    target.tvAskTomorrow = Utils.castView(view, R.id.tv_ask_tomorrow, "field 'tvAskTomorrow'", TextView.class);
    view7f0a067b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAskMeTomorrowClicked();
      }
    });
    // These three views are only bound, not clickable here; clicks for this row go through
    // viewOrderPlusButton below.
    target.clOrderPlus = Utils.findRequiredViewAsType(source, R.id.cl_order_plus, "field 'clOrderPlus'", ConstraintLayout.class);
    target.cbOrderPlus = Utils.findRequiredViewAsType(source, R.id.cb_order_plus, "field 'cbOrderPlus'", CheckBox.class);
    target.tvOrderPlus = Utils.findRequiredViewAsType(source, R.id.tv_order_plus, "field 'tvOrderPlus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_order_plus_button, "field 'viewOrderPlusButton' and method 'onOrderPlusClicked'");
    // Stored as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.viewOrderPlusButton = view;
    view7f0a0890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOrderPlusClicked();
      }
    });
    target.clDowngradeToBasic = Utils.findRequiredViewAsType(source, R.id.cl_downgrade_to_basic, "field 'clDowngradeToBasic'", ConstraintLayout.class);
    target.cbDowngradeToBasic = Utils.findRequiredViewAsType(source, R.id.cb_downgrade_to_basic, "field 'cbDowngradeToBasic'", CheckBox.class);
    target.tvDowngradeToBasic = Utils.findRequiredViewAsType(source, R.id.tv_downgrade_to_basic, "field 'tvDowngradeToBasic'", TextView.class);
    // Same pattern as the order-plus row: the checkbox and label are fields, and this overlay view
    // carries the click to onDowngradeToBasicClicked.
    view = Utils.findRequiredView(source, R.id.view_downgrade_to_basic_button, "field 'viewDowngradeToBasic' and method 'onDowngradeToBasicClicked'");
    target.viewDowngradeToBasic = view;
    view7f0a0888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDowngradeToBasicClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSalesActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here so the activity stops pointing at its
    // views after unbinding.
    target.flProgress = null;
    target.clRoot = null;
    target.toolbar = null;
    target.btnSend = null;
    target.tvAskTomorrow = null;
    target.clOrderPlus = null;
    target.cbOrderPlus = null;
    target.tvOrderPlus = null;
    target.viewOrderPlusButton = null;
    target.clDowngradeToBasic = null;
    target.cbDowngradeToBasic = null;
    target.tvDowngradeToBasic = null;
    target.viewDowngradeToBasic = null;

    // Each listener closes over target, so it is detached before the reference is dropped, so the
    // views stop keeping the activity reachable.
    view7f0a00f1.setOnClickListener(null);
    view7f0a00f1 = null;
    view7f0a067b.setOnClickListener(null);
    view7f0a067b = null;
    view7f0a0890.setOnClickListener(null);
    view7f0a0890 = null;
    view7f0a0888.setOnClickListener(null);
    view7f0a0888 = null;
  }
}
