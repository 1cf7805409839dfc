/*
 * Binds six folder action views (approve all, delete all, share, download all, edit, delete) into
 * the dialog's fields and makes each one call the dialog's onClick with the clicked view. The
 * binder holds its own reference to every clickable view, separate from the dialog fields, so
 * unbind can still detach listeners after nulling those fields. Binding fails at construction if
 * any id is missing or is not a TextView, and unbind may run once.
 */
package com.renvirix.presentation.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ActionPortfolioFolderAllItemsBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks a released binding.
   */
  private ActionPortfolioFolderAllItemsBottomSheetDialog target;

  private View pfApproveAllView;

  private View pfDeleteAllView;

  private View pfShareFolderView;

  private View pfDownloadAllView;

  private View pfEditView;

  private View pfDeleteView;

  public ActionPortfolioFolderAllItemsBottomSheetDialog_ViewBinding(
      ActionPortfolioFolderAllItemsBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is not found, and castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.pf_approve_all, "field 'approveAll' and method 'onClick'");
    target.approveAll = Utils.castView(view, R.id.pf_approve_all, "field 'approveAll'", TextView.class);
    pfApproveAllView = view;
    // The debounced listener ignores a repeat click that comes before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pf_delete_all, "field 'deleteAll' and method 'onClick'");
    target.deleteAll = Utils.castView(view, R.id.pf_delete_all, "field 'deleteAll'", TextView.class);
    pfDeleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pf_share_folder, "field 'shareFolder' and method 'onClick'");
    target.shareFolder = Utils.castView(view, R.id.pf_share_folder, "field 'shareFolder'", TextView.class);
    pfShareFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pf_download_all, "field 'downloadAll' and method 'onClick'");
    target.downloadAll = Utils.castView(view, R.id.pf_download_all, "field 'downloadAll'", TextView.class);
    pfDownloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Field names do not follow the ids for the last two rows: pf_edit fills editFolder and
    // pf_delete fills deleteFolder, while the binder's own fields follow the ids.
    view = Utils.findRequiredView(source, R.id.pf_edit, "field 'editFolder' and method 'onClick'");
    target.editFolder = Utils.castView(view, R.id.pf_edit, "field 'editFolder'", TextView.class);
    pfEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pf_delete, "field 'deleteFolder' and method 'onClick'");
    target.deleteFolder = Utils.castView(view, R.id.pf_delete, "field 'deleteFolder'", TextView.class);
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
    ActionPortfolioFolderAllItemsBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy lets the fields be cleared after this.target is nulled; a second unbind hits
    // the check and throws.
    this.target = null;

    target.approveAll = null;
    target.deleteAll = null;
    target.shareFolder = null;
    target.downloadAll = null;
    target.editFolder = null;
    target.deleteFolder = null;

    // Clearing listeners releases the anonymous listeners, which hold the dialog, from the views.
    pfApproveAllView.setOnClickListener(null);
    pfApproveAllView = null;
    pfDeleteAllView.setOnClickListener(null);
    pfDeleteAllView = null;
    pfShareFolderView.setOnClickListener(null);
    pfShareFolderView = null;
    pfDownloadAllView.setOnClickListener(null);
    pfDownloadAllView = null;
    pfEditView.setOnClickListener(null);
    pfEditView = null;
    pfDeleteView.setOnClickListener(null);
    pfDeleteView = null;
  }
}
