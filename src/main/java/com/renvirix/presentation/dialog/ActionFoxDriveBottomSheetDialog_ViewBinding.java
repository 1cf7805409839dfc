/*
 * Looks up the action rows and dividers of the dialog's layout in a given root view and stores
 * them in the dialog's fields. Clicks on six text rows all go to the dialog's single onClick. The
 * binder keeps its own references to the clickable views so that unbind can detach their listeners
 * later. The constructor must run once the layout exists, and unbind may run only once; after it,
 * every bound field on the dialog is null.
 */
package com.renvirix.presentation.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ActionFoxDriveBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private ActionFoxDriveBottomSheetDialog target;

  /**
   * Kept apart from target.tvShare because unbind nulls the dialog field before it removes this
   * view's listener; the same holds for the five view fields below.
   */
  private View tvShareView;

  private View tvDownloadAllView;

  private View tvRenameView;

  private View tvEditView;

  private View tvMoveToView;

  private View tvDeleteView;

  public ActionFoxDriveBottomSheetDialog_ViewBinding(ActionFoxDriveBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source hierarchy, using the quoted
    // description in its message, so a layout missing a row fails here rather than later with a
    // null field; castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    // The debouncing listener drops a repeat click that arrives before the first has been handled,
    // so a quick double tap does not run the action twice. Every row passes the clicked view
    // itself, so onClick receives all six rows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_all, "field 'tvDownloadAll' and method 'onClick'");
    target.tvDownloadAll = Utils.castView(view, R.id.tv_download_all, "field 'tvDownloadAll'", TextView.class);
    tvDownloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Dividers are only looked up and stored as plain View and get no listener, so unbind clears
    // their fields but has nothing to detach.
    target.viewShareDivider = Utils.findRequiredView(source, R.id.view_share_divider, "field 'viewShareDivider'");
    view = Utils.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'onClick'");
    target.tvRename = Utils.castView(view, R.id.tv_rename, "field 'tvRename'", TextView.class);
    tvRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewRenameDivider = Utils.findRequiredView(source, R.id.view_rename_divider, "field 'viewRenameDivider'");
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewEditDivider = Utils.findRequiredView(source, R.id.view_edit_divider, "field 'viewEditDivider'");
    view = Utils.findRequiredView(source, R.id.tv_move_to, "field 'tvMoveTo' and method 'onClick'");
    target.tvMoveTo = Utils.castView(view, R.id.tv_move_to, "field 'tvMoveTo'", TextView.class);
    tvMoveToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewMoveToDivider = Utils.findRequiredView(source, R.id.view_move_to_divider, "field 'viewMoveToDivider'");
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the clearing below still
    // reaches the dialog; a second call finds null and throws instead of touching the released
    // views.
    ActionFoxDriveBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShare = null;
    target.tvDownloadAll = null;
    target.viewShareDivider = null;
    target.tvRename = null;
    target.viewRenameDivider = null;
    target.tvEdit = null;
    target.viewEditDivider = null;
    target.tvMoveTo = null;
    target.viewMoveToDivider = null;
    target.tvDelete = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the dialog, so the
    // views no longer keep the dialog reachable after unbind.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvDownloadAllView.setOnClickListener(null);
    tvDownloadAllView = null;
    tvRenameView.setOnClickListener(null);
    tvRenameView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvMoveToView.setOnClickListener(null);
    tvMoveToView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
