/*
 * Wires the take-photo, image and document rows of the dialog's layout to its onClick with
 * debounced listeners, without storing the views in the dialog; unbind removes the three listeners
 * and rejects a second call.
 */
package com.renvirix.presentation.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class AddFileBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Null once unbound; the check in unbind relies on it.
   */
  private AddFileBottomSheetDialog target;

  private View tvTakePhotoView;

  private View tvImageView;

  private View tvDocumentView;

  public AddFileBottomSheetDialog_ViewBinding(AddFileBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    // Only the method is named in the description because the dialog has no field for this view; a
    // missing id throws here.
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onClick'");
    tvTakePhotoView = view;
    // All three rows pass the clicked view to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_image, "method 'onClick'");
    tvImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_document, "method 'onClick'");
    tvDocumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddFileBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners drops their captured reference to the dialog.
    tvTakePhotoView.setOnClickListener(null);
    tvTakePhotoView = null;
    tvImageView.setOnClickListener(null);
    tvImageView = null;
    tvDocumentView.setOnClickListener(null);
    tvDocumentView = null;
  }
}
