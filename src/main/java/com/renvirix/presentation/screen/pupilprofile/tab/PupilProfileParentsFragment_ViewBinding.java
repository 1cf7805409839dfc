/*
 * Connects a PupilProfileParentsFragment to its layout: parents list, notes label, card and
 * editor, and a blocking-caller card with its state text. Note edits and card clicks are forwarded
 * to the fragment. unbind(), called at most once, detaches those two listeners and nulls every
 * bound field.
 */
package com.renvirix.presentation.screen.pupilprofile.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.textfield.TextInputEditText;

public final class PupilProfileParentsFragment_ViewBinding implements Unbinder {
  private PupilProfileParentsFragment target;

  /**
   * Kept with its watcher so unbind() can remove that exact watcher after the fragment's etNotes
   * field is cleared.
   */
  private View etNotesView;

  private TextWatcher etNotesWatcher;

  /**
   * Retained so unbind() can clear the card's click listener after target.blockingCallerCard is
   * nulled.
   */
  private View blockingCallerCardView;

  public PupilProfileParentsFragment_ViewBinding(final PupilProfileParentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.rvParents = Utils.findRequiredViewAsType(source, R.id.rv_parents, "field 'rvParents'", RecyclerView.class);
    target.notesLabel = Utils.findRequiredViewAsType(source, R.id.notes_label, "field 'notesLabel'", TextView.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notes_card, "field 'notesCard'", CardView.class);
    view = Utils.findRequiredView(source, R.id.et_notes, "field 'etNotes' and method 'onNotesChanged'");
    target.etNotes = Utils.castView(view, R.id.et_notes, "field 'etNotes'", TextInputEditText.class);
    etNotesView = view;
    etNotesWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires for programmatic setText as well as typing; only the new text is forwarded.
        target.onNotesChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etNotesWatcher);
    view = Utils.findRequiredView(source, R.id.blocking_caller_card, "field 'blockingCallerCard' and method 'onBlockCallerClicked'");
    target.blockingCallerCard = Utils.castView(view, R.id.blocking_caller_card, "field 'blockingCallerCard'", CardView.class);
    blockingCallerCardView = view;
    // Debounced, so a rapid double tap invokes onBlockCallerClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockCallerClicked();
      }
    });
    target.blockingCallerState = Utils.findRequiredViewAsType(source, R.id.blocking_caller_state, "field 'blockingCallerState'", TextView.class);
  }

  @Override
  public void unbind() {
    PupilProfileParentsFragment target = this.target;
    // Throws on a second call, since this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvParents = null;
    target.notesLabel = null;
    target.notesCard = null;
    target.etNotes = null;
    target.blockingCallerCard = null;
    target.blockingCallerState = null;

    ((TextView) etNotesView).removeTextChangedListener(etNotesWatcher);
    etNotesWatcher = null;
    etNotesView = null;
    blockingCallerCardView.setOnClickListener(null);
    blockingCallerCardView = null;
  }
}
