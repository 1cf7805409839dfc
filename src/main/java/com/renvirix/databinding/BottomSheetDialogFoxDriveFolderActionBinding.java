/*
 * Holds direct references to the views of the folder-action bottom sheet layout: six TextView rows
 * and five divider Views under a LinearLayout root. Callers either inflate the layout through
 * inflate or wrap an already inflated tree with bind. Both paths end in bind, which looks up every
 * view by id and fails fast when any is absent, so a constructed binding never holds a null field.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class BottomSheetDialogFoxDriveFolderActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDownloadAll;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvMoveTo;

  @NonNull
  public final TextView tvRename;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final View viewDownloadDivider;

  @NonNull
  public final View viewEditDivider;

  @NonNull
  public final View viewMoveToDivider;

  @NonNull
  public final View viewRenameDivider;

  @NonNull
  public final View viewShareDivider;

  /**
   * Private so that only bind can create an instance, and bind calls it only after all eleven
   * lookups have succeeded.
   */
  private BottomSheetDialogFoxDriveFolderActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDelete, @NonNull TextView tvDownloadAll, @NonNull TextView tvEdit,
      @NonNull TextView tvMoveTo, @NonNull TextView tvRename, @NonNull TextView tvShare,
      @NonNull View viewDownloadDivider, @NonNull View viewEditDivider,
      @NonNull View viewMoveToDivider, @NonNull View viewRenameDivider,
      @NonNull View viewShareDivider) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvDownloadAll = tvDownloadAll;
    this.tvEdit = tvEdit;
    this.tvMoveTo = tvMoveTo;
    this.tvRename = tvRename;
    this.tvShare = tvShare;
    this.viewDownloadDivider = viewDownloadDivider;
    this.viewEditDivider = viewEditDivider;
    this.viewMoveToDivider = viewMoveToDivider;
    this.viewRenameDivider = viewRenameDivider;
    this.viewShareDivider = viewShareDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The single-argument form passes a null parent, so the root is never attached and its XML
   * layout attributes have no parent to produce LayoutParams from.
   */
  @NonNull
  public static BottomSheetDialogFoxDriveFolderActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogFoxDriveFolderActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, because LayoutInflater.inflate with
    // attachToRoot true returns the parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_fox_drive_folder_action, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogFoxDriveFolderActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the resource id in id before searching, and the first lookup that returns
    // null breaks out of this labeled block. The code after the block therefore knows exactly
    // which view was missing, and later views are never searched.
    missingId: {
      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_download_all;
      TextView tvDownloadAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadAll == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_move_to;
      TextView tvMoveTo = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveTo == null) {
        break missingId;
      }

      id = R.id.tv_rename;
      TextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.view_download_divider;
      View viewDownloadDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadDivider == null) {
        break missingId;
      }

      id = R.id.view_edit_divider;
      View viewEditDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewEditDivider == null) {
        break missingId;
      }

      id = R.id.view_move_to_divider;
      View viewMoveToDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMoveToDivider == null) {
        break missingId;
      }

      id = R.id.view_rename_divider;
      View viewRenameDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewRenameDivider == null) {
        break missingId;
      }

      id = R.id.view_share_divider;
      View viewShareDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewShareDivider == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new BottomSheetDialogFoxDriveFolderActionBinding((LinearLayout) rootView, tvDelete,
          tvDownloadAll, tvEdit, tvMoveTo, tvRename, tvShare, viewDownloadDivider, viewEditDivider,
          viewMoveToDivider, viewRenameDivider, viewShareDivider);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name, so
    // a missing tv_share yields a message ending in id/tv_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
