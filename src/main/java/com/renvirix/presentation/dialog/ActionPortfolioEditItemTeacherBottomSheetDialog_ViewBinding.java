/*
 * Attaches the dialog's onClick to the approve and delete views of its layout without storing
 * either view in the dialog; unbind detaches both listeners and may be called only once.
 */
package com.renvirix.presentation.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ActionPortfolioEditItemTeacherBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected and rejected.
   */
  private ActionPortfolioEditItemTeacherBottomSheetDialog target;

  private View pfApproveView;

  private View pfDeleteView;

  public ActionPortfolioEditItemTeacherBottomSheetDialog_ViewBinding(
      ActionPortfolioEditItemTeacherBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    // The description names only the method because no field receives this view; a missing id
    // still throws here.
    view = Utils.findRequiredView(source, R.id.pf_approve, "method 'onClick'");
    pfApproveView = view;
    // Debounced click that forwards the view itself, so one onClick gets both buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pf_delete, "method 'onClick'");
    pfDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ActionPortfolioEditItemTeacherBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No dialog fields exist to clear; only the listeners, which capture the dialog, are removed.
    pfApproveView.setOnClickListener(null);
    pfApproveView = null;
    pfDeleteView.setOnClickListener(null);
    pfDeleteView = null;
  }
}
