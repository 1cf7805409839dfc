/*
 * Wires the edit-link fragment to its inflated layout. The constructor looks up the toolbar, the
 * name and URL fields and the description editor under source, and stores them in the fragment's
 * fields. It also attaches text watchers that forward every finished edit to onNameChange and
 * onLinkChange. The edited views and their watchers are kept in this object so unbind can detach
 * exactly those watcher instances and null the fragment's view fields. unbind may run only once
 * per binding.
 */
package com.renvirix.presentation.screen.foxdrive.link.tab.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.richeditor.editor.RichEditor;
import com.google.android.material.appbar.MaterialToolbar;

public final class EditLinkFoxDriveFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already released.
   */
  private EditLinkFoxDriveFragment target;

  /**
   * Kept with its watcher because removeTextChangedListener needs the same watcher instance that
   * was added.
   */
  private View etNameView;

  private TextWatcher etNameTextWatcher;

  private View etUrlView;

  private TextWatcher etUrlTextWatcher;

  public EditLinkFoxDriveFragment_ViewBinding(final EditLinkFoxDriveFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, 
        "field 'toolbar'", MaterialToolbar.class);
    View view;
    // Throws if source has no view with this id, and the description string goes into the error
    // message.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onNameChange'");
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
        // Runs after each edit, so the handler sees the whole current text; typing c into ab
        // passes abc.
        target.onNameChange(Utils.castParam(editable, "afterTextChanged", 0, "onNameChange", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(etNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_url, "field 'etUrl' and method 'onLinkChange'");
    target.etUrl = Utils.castView(view, R.id.et_url, 
        "field 'etUrl'", EditText.class);
    etUrlView = view;
    etUrlTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onLinkChange(Utils.castParam(editable, "afterTextChanged", 0, "onLinkChange", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(etUrlTextWatcher);
    // The description editor is bound as a field only, with no listener to remove later.
    target.reDescription = Utils.findRequiredViewAsType(source, R.id.re_description, 
        "field 'reDescription'", RichEditor.class);
  }

  @Override
  public void unbind() {
    EditLinkFoxDriveFragment target = this.target;
    // A second unbind call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etName = null;
    target.etUrl = null;
    target.reDescription = null;

    ((TextView) etNameView).removeTextChangedListener(etNameTextWatcher);
    etNameTextWatcher = null;
    etNameView = null;
    ((TextView) etUrlView).removeTextChangedListener(etUrlTextWatcher);
    etUrlTextWatcher = null;
    etUrlView = null;
  }
}
