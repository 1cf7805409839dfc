/*
 * Binds a layout whose LinearLayout root contains a TabLayout and a ViewPager2. inflate builds the
 * view tree and hands its root to bind, which finds both children by id and throws if either is
 * missing, so a binding only exists with both fields set.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvirix.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAttendanceAndAbsencesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabAttendanceAbsence;

  @NonNull
  public final ViewPager2 vpAttendanceAbsence;

  private FragmentAttendanceAndAbsencesBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabAttendanceAbsence, @NonNull ViewPager2 vpAttendanceAbsence) {
    this.rootView = rootView;
    this.tabAttendanceAbsence = tabAttendanceAbsence;
    this.vpAttendanceAbsence = vpAttendanceAbsence;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttendanceAndAbsencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttendanceAndAbsencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards, since inflating with attachToRoot true would
    // return the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.fragment_attendance_and_absences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttendanceAndAbsencesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so when a lookup fails and the block is exited, id names
    // the view that was absent. tab_attendance_absence is checked first, then
    // vp_attendance_absence.
    missingId: {
      id = R.id.tab_attendance_absence;
      TabLayout tabAttendanceAbsence = ViewBindings.findChildViewById(rootView, id);
      if (tabAttendanceAbsence == null) {
        break missingId;
      }

      id = R.id.vp_attendance_absence;
      ViewPager2 vpAttendanceAbsence = ViewBindings.findChildViewById(rootView, id);
      if (vpAttendanceAbsence == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new FragmentAttendanceAndAbsencesBinding((LinearLayout) rootView, tabAttendanceAbsence,
          vpAttendanceAbsence);
    }
    // getResourceName converts the integer id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
