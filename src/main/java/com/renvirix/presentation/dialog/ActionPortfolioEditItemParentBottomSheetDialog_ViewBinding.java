/*
 * Binds the action rows of the dialog's layout into its fields and sends clicks on five of them
 * (share, edit, rename, delete, move to) to the dialog's onClick. The download-all row is bound as
 * a field only, with no listener. The binder keeps the five clickable views so unbind can detach
 * their listeners, and unbind throws if run twice.
 */
package com.renvirix.presentation.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ActionPortfolioEditItemParentBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses null to detect a repeated
   * call.
   */
  private ActionPortfolioEditItemParentBottomSheetDialog target;

  private View tvShareView;

  private View tvEditView;

  private View tvRenameView;

  private View tvDeleteView;

  private View tvMoveToView;

  public ActionPortfolioEditItemParentBottomSheetDialog_ViewBinding(
      ActionPortfolioEditItemParentBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with the quoted description, and a view that is
    // not a TextView makes castView throw, so layout mismatches surface during binding.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    // Debounced so a rapid second tap is ignored; all five rows share one handler that receives
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'onClick'");
    target.tvRename = Utils.castView(view, R.id.tv_rename, "field 'tvRename'", TextView.class);
    tvRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_move_to, "field 'tvMoveTo' and method 'onClick'");
    target.tvMoveTo = Utils.castView(view, R.id.tv_move_to, "field 'tvMoveTo'", TextView.class);
    tvMoveToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType combines the lookup and the TextView check. Since no listener is
    // attached, the binder keeps no field for this view and unbind only clears
    // target.tvDownloadAll.
    target.tvDownloadAll = Utils.findRequiredViewAsType(source, R.id.tv_download_all, "field 'tvDownloadAll'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionPortfolioEditItemParentBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes a second unbind fail at the check above, while the local
    // keeps the dialog reachable for the field clearing.
    this.target = null;

    target.tvShare = null;
    target.tvEdit = null;
    target.tvRename = null;
    target.tvDelete = null;
    target.tvMoveTo = null;
    target.tvDownloadAll = null;

    // Each listener captures the dialog, so setting it to null breaks the link from view to
    // dialog.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvRenameView.setOnClickListener(null);
    tvRenameView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvMoveToView.setOnClickListener(null);
    tvMoveToView = null;
  }
}
