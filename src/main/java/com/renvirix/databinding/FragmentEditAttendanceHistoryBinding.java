/*
 * Wraps one inflated copy of the fragment_edit_attendance_history layout and keeps direct
 * references to seventeen of its descendant views next to the root ConstraintLayout. Both inflate
 * overloads end in bind. bind looks up each required id in a fixed order and then either builds
 * the object or throws. The constructor is private and bind calls it only after every lookup
 * returned a view, so every public field is final and set on any instance a caller holds. Once
 * built, the object does no further lookups and keeps no state beyond these references.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentEditAttendanceHistoryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout rather than the plain
   * View that the ViewBinding interface declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clEnd;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatEditText etAttendanceNotes;

  @NonNull
  public final FrameLayout flProgress;

  /**
   * The guidelines are bound like any other view, so removing either from the layout makes bind
   * throw, even though they only serve as constraint anchors.
   */
  @NonNull
  public final Guideline glEnd;

  @NonNull
  public final Guideline glStart;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final LinearLayout llDeleteAttendance;

  @NonNull
  public final SwitchMaterial swWholeDay;

  @NonNull
  public final MaterialToolbar tbEditHistory;

  @NonNull
  public final AppCompatTextView tvEndDate;

  @NonNull
  public final AppCompatTextView tvEndLabel;

  @NonNull
  public final AppCompatTextView tvStartDate;

  @NonNull
  public final AppCompatTextView tvStartLabel;

  /**
   * Only bind calls this, after every lookup has succeeded. Each argument is stored by reference,
   * so the fields point at the live views inside the inflated hierarchy.
   */
  private FragmentEditAttendanceHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clComment, @NonNull ConstraintLayout clEnd,
      @NonNull ConstraintLayout clStart, @NonNull View divider1, @NonNull View divider2,
      @NonNull AppCompatEditText etAttendanceNotes, @NonNull FrameLayout flProgress,
      @NonNull Guideline glEnd, @NonNull Guideline glStart, @NonNull ImageView ivCalendar,
      @NonNull LinearLayout llDeleteAttendance, @NonNull SwitchMaterial swWholeDay,
      @NonNull MaterialToolbar tbEditHistory, @NonNull AppCompatTextView tvEndDate,
      @NonNull AppCompatTextView tvEndLabel, @NonNull AppCompatTextView tvStartDate,
      @NonNull AppCompatTextView tvStartLabel) {
    this.rootView = rootView;
    this.clComment = clComment;
    this.clEnd = clEnd;
    this.clStart = clStart;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.etAttendanceNotes = etAttendanceNotes;
    this.flProgress = flProgress;
    this.glEnd = glEnd;
    this.glStart = glStart;
    this.ivCalendar = ivCalendar;
    this.llDeleteAttendance = llDeleteAttendance;
    this.swWholeDay = swWholeDay;
    this.tbEditHistory = tbEditHistory;
    this.tvEndDate = tvEndDate;
    this.tvEndLabel = tvEndLabel;
    this.tvStartDate = tvStartDate;
    this.tvStartLabel = tvStartLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to resolve against. Use the
   * three-argument form when the target parent is known.
   */
  @NonNull
  public static FragmentEditAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false because, with true, inflate returns the parent instead of
    // the layout's root, and bind must search the layout's own root. The parent still supplies
    // layout params. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_edit_attendance_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAttendanceHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching and breaks out on null, so after an early exit id
    // names the first missing view in this order. For example, if divider1 and tv_end_date are
    // both absent, the break happens at divider1, the message names only that id, and tv_end_date
    // is never checked.
    missingId: {
      id = R.id.cl_comment;
      ConstraintLayout clComment = ViewBindings.findChildViewById(rootView, id);
      if (clComment == null) {
        break missingId;
      }

      id = R.id.cl_end;
      ConstraintLayout clEnd = ViewBindings.findChildViewById(rootView, id);
      if (clEnd == null) {
        break missingId;
      }

      id = R.id.cl_start;
      ConstraintLayout clStart = ViewBindings.findChildViewById(rootView, id);
      if (clStart == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.et_attendance_notes;
      AppCompatEditText etAttendanceNotes = ViewBindings.findChildViewById(rootView, id);
      if (etAttendanceNotes == null) {
        break missingId;
      }

      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.gl_end;
      Guideline glEnd = ViewBindings.findChildViewById(rootView, id);
      if (glEnd == null) {
        break missingId;
      }

      id = R.id.gl_start;
      Guideline glStart = ViewBindings.findChildViewById(rootView, id);
      if (glStart == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ll_delete_attendance;
      LinearLayout llDeleteAttendance = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteAttendance == null) {
        break missingId;
      }

      id = R.id.sw_whole_day;
      SwitchMaterial swWholeDay = ViewBindings.findChildViewById(rootView, id);
      if (swWholeDay == null) {
        break missingId;
      }

      id = R.id.tb_edit_history;
      MaterialToolbar tbEditHistory = ViewBindings.findChildViewById(rootView, id);
      if (tbEditHistory == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      AppCompatTextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_end_label;
      AppCompatTextView tvEndLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndLabel == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      AppCompatTextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_start_label;
      AppCompatTextView tvStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLabel == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast requires the layout's root to
      // be a ConstraintLayout; any other root type fails here with a ClassCastException.
      return new FragmentEditAttendanceHistoryBinding((ConstraintLayout) rootView, clComment, clEnd,
          clStart, divider1, divider2, etAttendanceNotes, flProgress, glEnd, glStart, ivCalendar,
          llDeleteAttendance, swWholeDay, tbEditHistory, tvEndDate, tvEndLabel, tvStartDate,
          tvStartLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:id/entry name for the message, so callers of a failed bind receive a
    // NullPointerException that says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
