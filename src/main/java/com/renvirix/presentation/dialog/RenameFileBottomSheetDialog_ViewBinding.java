/*
 * Binds the dialog's text field and save button: each text change is forwarded to onTextChange
 * with the current text, and a debounced click on save calls onSaveClick. The binder keeps both
 * the text view and the watcher instance, since removing a watcher needs the same object that was
 * added. unbind clears the dialog fields, detaches the watcher and click listener, and throws if
 * called twice.
 */
package com.renvirix.presentation.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class RenameFileBottomSheetDialog_ViewBinding implements Unbinder {
  private RenameFileBottomSheetDialog target;

  private View etTextView;

  /**
   * Held so unbind can remove exactly this watcher; a new instance would not match the one
   * registered.
   */
  private TextWatcher etTextWatcher;

  private View btnSaveView;

  public RenameFileBottomSheetDialog_ViewBinding(RenameFileBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_text, "field 'etText' and method 'onTextChange'");
    target.etText = Utils.castView(view, R.id.et_text, "field 'etText'", TextView.class);
    etTextView = view;
    // Only onTextChanged forwards; the before and after callbacks do nothing, so onTextChange sees
    // the text after each edit.
    etTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChange(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etTextWatcher);
    // castView requires an ImageButton here, so changing the layout's button to another type
    // breaks binding.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", ImageButton.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    RenameFileBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etText = null;
    target.btnSave = null;

    ((TextView) etTextView).removeTextChangedListener(etTextWatcher);
    // Nulled only after the watcher was removed with it above; reversing the order would pass null
    // to removeTextChangedListener.
    etTextWatcher = null;
    etTextView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
