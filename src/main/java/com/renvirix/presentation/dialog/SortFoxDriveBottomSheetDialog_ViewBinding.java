/*
 * Wires the four sort-option rows of a bottom-sheet dialog to one shared click handler, and
 * removes that wiring again. The constructor finds each row in the source view, keeps it in a
 * private field and attaches a debounced listener that passes the tapped view to
 * target.onSortClick, so the dialog must tell the options apart by the view it receives. unbind
 * may run only once: it detaches every listener and drops every reference.
 */
package com.renvirix.presentation.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class SortFoxDriveBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone, and a
   * second unbind throws.
   */
  private SortFoxDriveBottomSheetDialog target;

  private View vgNameAscending;

  private View vgNameDescending;

  private View vgLastEditedAscending;

  private View vgLastEditedDescending;

  public SortFoxDriveBottomSheetDialog_ViewBinding(final SortFoxDriveBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if the layout has
    // no view with this id, so a missing row fails here rather than on the first click.
    view = Utils.findRequiredView(source, R.id.vg_name_ascending, "method 'onSortClick'");
    vgNameAscending = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_name_descending, "method 'onSortClick'");
    vgNameDescending = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_last_edited_ascending, "method 'onSortClick'");
    vgLastEditedAscending = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_last_edited_descending, "method 'onSortClick'");
    vgLastEditedDescending = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    vgNameAscending.setOnClickListener(null);
    vgNameAscending = null;
    vgNameDescending.setOnClickListener(null);
    vgNameDescending = null;
    vgLastEditedAscending.setOnClickListener(null);
    vgLastEditedAscending = null;
    vgLastEditedDescending.setOnClickListener(null);
    vgLastEditedDescending = null;
  }
}
