/*
 * Connects the name step's fragment to its inflated layout. The constructor finds each required
 * view by id, casts it to the field's type and stores it in the fragment. It also routes taps on
 * the complete button to onContinueClicked. The binding keeps both the fragment and the button
 * view, so unbind() can null the fields and detach the listener.
 */
package com.renvirix.presentation.screen.registration.steps.entername;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.presentation.view.CustomEditText;
import com.renvirix.presentation.view.CustomSpinner;

/**
 * Looks up the name step's views in the source layout, stores them in the fragment's fields and
 * attaches the complete click. unbind() reverses this and may run only once.
 */
public final class EnterNameFragment_ViewBinding implements Unbinder {
  private EnterNameFragment target;

  /**
   * Kept apart from target.btnComplete so unbind() can still reach the button after the fragment's
   * field has been nulled.
   */
  private View btnCompleteView;

  public EnterNameFragment_ViewBinding(final EnterNameFragment target, View source) {
    this.target = target;

    View view;
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'tvTopText'", TextView.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", CustomEditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", CustomEditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", CustomEditText.class);
    target.csTitle = Utils.findRequiredViewAsType(source, R.id.cs_title, "field 'csTitle'", CustomSpinner.class);
    // The button is looked up untyped first because one view feeds both the field and the click
    // listener; the description names both for the error on a missing id.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onContinueClicked'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    btnCompleteView = view;
    // DebouncingOnClickListener ignores clicks that follow a handled one in quick succession, so a
    // double tap calls onContinueClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the listener keeps its own
        // reference to the fragment until unbind() removes it.
        target.onContinueClicked();
      }
    });
    target.tvAdditionalInformation = Utils.findRequiredViewAsType(source, R.id.tv_additional_information, "field 'tvAdditionalInformation'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EnterNameFragment target = this.target;
    // A second unbind() fails here instead of running over fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopText = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etPhoneNumber = null;
    target.csTitle = null;
    target.btnComplete = null;
    target.tvAdditionalInformation = null;
    target.toolbar = null;

    // Clearing the listener on the stored view drops the listener's hold on the fragment.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
