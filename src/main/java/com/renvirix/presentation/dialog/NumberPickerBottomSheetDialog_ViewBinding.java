/*
 * Stores the dialog's number picker in its field and hooks the save and clear buttons to the
 * dialog's onSaveClicked and onClearClicked, neither of which receives the view. unbind clears the
 * picker field and both listeners, and throws if called twice.
 */
package com.renvirix.presentation.dialog;

import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class NumberPickerBottomSheetDialog_ViewBinding implements Unbinder {
  private NumberPickerBottomSheetDialog target;

  private View btnSaveView;

  private View btnClearView;

  public NumberPickerBottomSheetDialog_ViewBinding(NumberPickerBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a NumberPicker; no
    // listener is attached to the picker here.
    target.npNumberPicker = Utils.findRequiredViewAsType(source, R.id.np_number_picker, "field 'npNumberPicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    btnSaveView = view;
    // Debounced, so a tap repeated before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'onClearClicked'");
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NumberPickerBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind fails at the check above.
    this.target = null;

    target.npNumberPicker = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
  }
}
