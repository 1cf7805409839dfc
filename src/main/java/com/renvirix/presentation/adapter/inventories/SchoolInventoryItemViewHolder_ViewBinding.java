/*
 * Fills the school row holder's view fields from its inflated row, one required lookup per field,
 * and clears them again in unbind. ButterKnife finds this class by the holder's class name with
 * the _ViewBinding suffix when BaseInventoryItemViewHolder's init calls ButterKnife.bind, so the
 * fields are set before that constructor returns. Unbinding sets the fields back to null, so they
 * must not be used afterwards.
 */
package com.renvirix.presentation.adapter.inventories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.renvirix.R;

/**
 * Butterknife binding of the school row's @BindView fields (written by hand in the style of the
 * generated bindings). unbind may be called only once.
 */
public final class SchoolInventoryItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it both tells whether unbind already ran and drops the reference to the
   * holder.
   */
  private SchoolInventoryItemViewHolder target;

  @UiThread
  public SchoolInventoryItemViewHolder_ViewBinding(SchoolInventoryItemViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is missing from the row, or
    // ClassCastException-style errors if its type differs; the quoted field name appears in that
    // message.
    target.btnAdmin = Utils.findRequiredViewAsType(source, R.id.btn_admin, "field 'btnAdmin'", MaterialButton.class);
    target.btnConsultationDay = Utils.findRequiredViewAsType(source, R.id.btn_consultation_day, "field 'btnConsultationDay'", MaterialButton.class);
    target.btnNews = Utils.findRequiredViewAsType(source, R.id.btn_news, "field 'btnNews'", MaterialButton.class);
    target.btnTimetable = Utils.findRequiredViewAsType(source, R.id.btn_timetable, "field 'btnTimetable'", MaterialButton.class);
    target.clInvSchoolContainer = Utils.findRequiredViewAsType(source, R.id.cl_inv_school_container, "field 'clInvSchoolContainer'", ConstraintLayout.class);
    target.guidelineEnd = Utils.findRequiredViewAsType(source, R.id.guideline_end, "field 'guidelineEnd'", Guideline.class);
    target.guidelineStart = Utils.findRequiredViewAsType(source, R.id.guideline_start, "field 'guidelineStart'", Guideline.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", TextView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    // The color bar is taken as a plain View, so no type check is needed for it.
    target.vColorBar = Utils.findRequiredView(source, R.id.view_color_bar, "field 'vColorBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolInventoryItemViewHolder target = this.target;
    // A second unbind fails at once instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its holder first, then clears each view field on the holder it read just
    // before.
    this.target = null;

    // After this, any holder code that reads these fields gets null, so unbind must come after the
    // row's last use.
    target.btnAdmin = null;
    target.btnConsultationDay = null;
    target.btnNews = null;
    target.btnTimetable = null;
    target.clInvSchoolContainer = null;
    target.guidelineEnd = null;
    target.guidelineStart = null;
    target.ivAdd = null;
    target.tvPlan = null;
    target.tvSchoolName = null;
    target.vColorBar = null;
  }
}
