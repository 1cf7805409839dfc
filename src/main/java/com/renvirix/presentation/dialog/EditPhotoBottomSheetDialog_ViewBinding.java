/*
 * Attaches debounced click listeners to three photo action rows. Taking a class photo and picking
 * from the gallery go to the dialog's onClick with the clicked view, and deleting goes to
 * onDeleteClick with no argument. No view is stored in the dialog; unbind removes the listeners
 * and may run once.
 */
package com.renvirix.presentation.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class EditPhotoBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws on seeing it.
   */
  private EditPhotoBottomSheetDialog target;

  private View tvTakeClassPhotoView;

  private View tvGalleryPhotoView;

  private View tvDeletePhotoView;

  public EditPhotoBottomSheetDialog_ViewBinding(EditPhotoBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_take_class_photo, "method 'onClick'");
    tvTakeClassPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gallery_photo, "method 'onClick'");
    tvGalleryPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This row calls a separate method that takes no view, so the shared onClick never receives
    // the delete row.
    view = Utils.findRequiredView(source, R.id.tv_delete_photo, "method 'onDeleteClick'");
    tvDeletePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditPhotoBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the listeners are removed; the local copy serves only the null check, since no
    // dialog field needs clearing.
    this.target = null;

    // Removing the listeners releases the dialog captured by each.
    tvTakeClassPhotoView.setOnClickListener(null);
    tvTakeClassPhotoView = null;
    tvGalleryPhotoView.setOnClickListener(null);
    tvGalleryPhotoView = null;
    tvDeletePhotoView.setOnClickListener(null);
    tvDeletePhotoView = null;
  }
}
