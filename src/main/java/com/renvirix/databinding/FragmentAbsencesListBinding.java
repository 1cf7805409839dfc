/*
 * Binds the absences-list fragment layout: a ConstraintLayout root holding a RecyclerView, a
 * SwipeRefreshLayout, a TextView and a LinearLayout empty view. Both inflate overloads funnel into
 * bind, which resolves the four children by id in a fixed order and throws on the first one it
 * cannot find, so every public field of a built binding is non-null.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class FragmentAbsencesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAbsences;

  @NonNull
  public final SwipeRefreshLayout srlRefreshAbsences;

  @NonNull
  public final TextView tvTodayAbsences;

  @NonNull
  public final LinearLayout vgEmptyView;

  private FragmentAbsencesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAbsences, @NonNull SwipeRefreshLayout srlRefreshAbsences,
      @NonNull TextView tvTodayAbsences, @NonNull LinearLayout vgEmptyView) {
    this.rootView = rootView;
    this.rvAbsences = rvAbsences;
    this.srlRefreshAbsences = srlRefreshAbsences;
    this.tvTodayAbsences = tvTodayAbsences;
    this.vgEmptyView = vgEmptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAbsencesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAbsencesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done manually below so that bind receives
    // the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fragment_absences_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAbsencesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run rv_absences, srl_refresh_absences, tv_today_absences, vg_empty_view. If the
    // first two are found and tv_today_absences is absent, id holds R.id.tv_today_absences when
    // the block is left, and vg_empty_view is never searched.
    missingId: {
      id = R.id.rv_absences;
      RecyclerView rvAbsences = ViewBindings.findChildViewById(rootView, id);
      if (rvAbsences == null) {
        break missingId;
      }

      id = R.id.srl_refresh_absences;
      SwipeRefreshLayout srlRefreshAbsences = ViewBindings.findChildViewById(rootView, id);
      if (srlRefreshAbsences == null) {
        break missingId;
      }

      id = R.id.tv_today_absences;
      TextView tvTodayAbsences = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayAbsences == null) {
        break missingId;
      }

      id = R.id.vg_empty_view;
      LinearLayout vgEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (vgEmptyView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentAbsencesListBinding((ConstraintLayout) rootView, rvAbsences,
          srlRefreshAbsences, tvTodayAbsences, vgEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
