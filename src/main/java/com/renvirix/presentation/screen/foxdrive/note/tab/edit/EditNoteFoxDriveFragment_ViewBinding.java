/*
 * Binds the edit-note fragment to its layout. The toolbar, the name field, the rich content editor
 * and its editing controls are looked up under source and stored in the fragment, and edits to the
 * name field are reported to onNameChange. Only the name field gets a listener, so unbind detaches
 * one watcher and nulls the four view fields; a second unbind throws.
 */
package com.renvirix.presentation.screen.foxdrive.note.tab.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.richeditor.editor.RichEditor;
import com.renvirix.richeditor.toolbar.TextEditControls;
import com.google.android.material.appbar.MaterialToolbar;

public final class EditNoteFoxDriveFragment_ViewBinding implements Unbinder {
  private EditNoteFoxDriveFragment target;

  private View etNameView;

  private TextWatcher etNameTextWatcher;

  public EditNoteFoxDriveFragment_ViewBinding(final EditNoteFoxDriveFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, 
        "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onNameChange'");
    // castView throws if the view with this id is not an EditText, so a change of widget type in
    // the layout fails at bind time.
    target.etName = Utils.castView(view, R.id.et_name, 
        "field 'etName'", EditText.class);
    etNameView = view;
    etNameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Called after each change with the full edited text, cast to CharSequence.
        target.onNameChange(Utils.castParam(editable, "afterTextChanged", 0, "onNameChange", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(etNameTextWatcher);
    target.reContent = Utils.findRequiredViewAsType(source, R.id.re_content, 
        "field 'reContent'", RichEditor.class);
    target.tecControls = Utils.findRequiredViewAsType(source, R.id.tec_edit_controls, 
        "field 'tecControls'", TextEditControls.class);
  }

  @Override
  public void unbind() {
    EditNoteFoxDriveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.etName = null;
    target.reContent = null;
    target.tecControls = null;

    ((TextView) etNameView).removeTextChangedListener(etNameTextWatcher);
    etNameTextWatcher = null;
    etNameView = null;
  }
}
