/*
 * Connects the organization-info step's fragment to its layout. The constructor fills the
 * fragment's view fields by id and routes two inputs to the fragment: clicks on the continue
 * button and check changes on the accept box, each through a listener that keeps the fragment.
 * Both listened views are also held by this binding, so unbind() can null the fragment's fields
 * first and then detach both listeners from the views it still holds.
 */
package com.renvirix.presentation.screen.registration.steps.organizationinfo;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

/**
 * Looks up the organization-info step's views in the source layout, stores them in the fragment's
 * fields and attaches the continue click and the accept box's change handler. unbind() reverses
 * this and may run only once.
 */
public final class OrganizationInfoFragment_ViewBinding implements Unbinder {
  private OrganizationInfoFragment target;

  /**
   * Held here so unbind() can reach the button after btnContinue on the fragment has been nulled.
   */
  private View btnContinueView;

  /**
   * Stored as a plain View; unbind() casts it back to CompoundButton to remove the check listener.
   */
  private View cbAcceptInfoView;

  public OrganizationInfoFragment_ViewBinding(final OrganizationInfoFragment target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the click listener; the description names both for the
    // error on a missing id.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onContinueClicked'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
    // Found as a plain View, then cast to CheckBox for the field and to CompoundButton, which
    // CheckBox extends, for the change listener.
    view = Utils.findRequiredView(source, R.id.cb_accept_info, "field 'cbAcceptInfo' and method 'onAcceptInfoCheckChanged'");
    target.cbAcceptInfo = Utils.castView(view, R.id.cb_accept_info, "field 'cbAcceptInfo'", CheckBox.class);
    cbAcceptInfoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state reaches the fragment.
        target.onAcceptInfoCheckChanged(p1);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPostCodeCity = Utils.findRequiredViewAsType(source, R.id.tv_postcode_city, "field 'tvPostCodeCity'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
  }

  @Override
  public void unbind() {
    OrganizationInfoFragment target = this.target;
    // A second call fails here rather than touching fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.cbAcceptInfo = null;
    target.toolbar = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvPostCodeCity = null;
    target.tvCountry = null;

    // The listeners are removed after the fields are cleared, which works because the views are
    // held here and not read from the fragment.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    ((CompoundButton) cbAcceptInfoView).setOnCheckedChangeListener(null);
    cbAcceptInfoView = null;
  }
}
