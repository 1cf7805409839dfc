/*
 * Connects a relationship fragment to its inflated layout. The constructor fills eight fragment
 * fields from source: the toolbar, three texts, two custom spinners, a view group and the continue
 * button. It also routes the continue tap to onContinueClicked. unbind() nulls the same eight
 * fields and detaches the listener.
 */
package com.renvirix.presentation.screen.registration.steps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.presentation.view.CustomSpinner;

/**
 * Looks up the relationship step's views in the source layout, stores them in the fragment's
 * fields and attaches the continue click. unbind() reverses this and may run only once.
 */
public final class RelationshipFragment_ViewBinding implements Unbinder {
  private RelationshipFragment target;

  private View btnContinueView;

  public RelationshipFragment_ViewBinding(final RelationshipFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent from source or the view has another
    // type. A layout missing any of these views therefore fails when binding rather than later, on
    // first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPupilName = Utils.findRequiredViewAsType(source, R.id.tv_pupil_name, "field 'tvPupilName'", TextView.class);
    target.tvRelationshipText = Utils.findRequiredViewAsType(source, R.id.relationship_text, "field 'tvRelationshipText'", TextView.class);
    target.vgRelationship = Utils.findRequiredViewAsType(source, R.id.vg_relationship, "field 'vgRelationship'", ViewGroup.class);
    target.csRelationship = Utils.findRequiredViewAsType(source, R.id.relationship_select, "field 'csRelationship'", CustomSpinner.class);
    target.tvConfirmationText = Utils.findRequiredViewAsType(source, R.id.confirmation_text, "field 'tvConfirmationText'", TextView.class);
    target.csConfirmation = Utils.findRequiredViewAsType(source, R.id.confirmation_select, "field 'csConfirmation'", CustomSpinner.class);
    // Looked up once as a plain View and then cast, so the same view gets both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onContinueClicked'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RelationshipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() fail at the check above.
    this.target = null;

    target.toolbar = null;
    target.tvPupilName = null;
    target.tvRelationshipText = null;
    target.vgRelationship = null;
    target.csRelationship = null;
    target.tvConfirmationText = null;
    target.csConfirmation = null;
    target.btnContinue = null;

    // btnContinueView still holds the button after the fragment field is nulled, which is why the
    // listener is removed through it.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
