/*
 * Binds the fragment_edit_message_choose_recipients layout. It looks up sixteen descendant views
 * once, two of them project-specific view classes, and keeps them in public final fields beside
 * the root ConstraintLayout. The inflate overloads funnel into bind, and bind is the only caller
 * of the private constructor, so a returned object has every field filled. A missing id ends bind
 * with a NullPointerException that names it. Nothing is cached between calls, so each inflated
 * hierarchy needs its own bind call.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.renvirix.ui.views.CustomNavigateSettingsView;
import com.renvirix.ui.views.CustomSwitchView;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentEditMessageChooseRecipientsBinding implements ViewBinding {
  /**
   * Returned from getRoot with its concrete type, so callers can use ConstraintLayout methods
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomSwitchView cbAnswers;

  @NonNull
  public final CustomNavigateSettingsView cbPrivateMode;

  @NonNull
  public final CustomSwitchView cbSignature;

  @NonNull
  public final CardView cvMessageSettings;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flMessageSettings;

  @NonNull
  public final ImageView ivEmptyState;

  @NonNull
  public final LinearLayout llPlaceholder;

  @NonNull
  public final RecyclerView rvParticipants;

  @NonNull
  public final SwipeRefreshLayout swRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyText1;

  @NonNull
  public final TextView tvEmptyText2;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Private, so an instance can come only from bind. It performs no checks of its own and depends
   * on bind having already rejected every null lookup.
   */
  private FragmentEditMessageChooseRecipientsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomSwitchView cbAnswers, @NonNull CustomNavigateSettingsView cbPrivateMode,
      @NonNull CustomSwitchView cbSignature, @NonNull CardView cvMessageSettings,
      @NonNull View divider, @NonNull FrameLayout flContainer,
      @NonNull FrameLayout flMessageSettings, @NonNull ImageView ivEmptyState,
      @NonNull LinearLayout llPlaceholder, @NonNull RecyclerView rvParticipants,
      @NonNull SwipeRefreshLayout swRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmptyText1, @NonNull TextView tvEmptyText2, @NonNull TextView tvHint,
      @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.cbAnswers = cbAnswers;
    this.cbPrivateMode = cbPrivateMode;
    this.cbSignature = cbSignature;
    this.cvMessageSettings = cvMessageSettings;
    this.divider = divider;
    this.flContainer = flContainer;
    this.flMessageSettings = flMessageSettings;
    this.ivEmptyState = ivEmptyState;
    this.llPlaceholder = llPlaceholder;
    this.rvParticipants = rvParticipants;
    this.swRefresh = swRefresh;
    this.toolbar = toolbar;
    this.tvEmptyText1 = tvEmptyText1;
    this.tvEmptyText2 = tvEmptyText2;
    this.tvHint = tvHint;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMessageChooseRecipientsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params applied. The caller decides where to
    // add getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMessageChooseRecipientsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root instead of parent, which is the
    // view bind must search. parent is still used to build the root's layout params. Requesting
    // attachment with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_edit_message_choose_recipients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMessageChooseRecipientsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written before its lookup, so a break leaves id holding the first missing view in
    // this order. For example, if cb_signature and tv_hint are both absent, the loop stops at
    // cb_signature, which is the only id reported.
    missingId: {
      id = R.id.cb_answers;
      // findChildViewById is generic, so the cast to CustomSwitchView happens at this assignment.
      // A view with this id but of another class fails here with a ClassCastException, not through
      // the missingId path.
      CustomSwitchView cbAnswers = ViewBindings.findChildViewById(rootView, id);
      if (cbAnswers == null) {
        break missingId;
      }

      id = R.id.cb_private_mode;
      CustomNavigateSettingsView cbPrivateMode = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivateMode == null) {
        break missingId;
      }

      id = R.id.cb_signature;
      CustomSwitchView cbSignature = ViewBindings.findChildViewById(rootView, id);
      if (cbSignature == null) {
        break missingId;
      }

      id = R.id.cv_message_settings;
      CardView cvMessageSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvMessageSettings == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_message_settings;
      FrameLayout flMessageSettings = ViewBindings.findChildViewById(rootView, id);
      if (flMessageSettings == null) {
        break missingId;
      }

      id = R.id.iv_empty_state;
      ImageView ivEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyState == null) {
        break missingId;
      }

      id = R.id.ll_placeholder;
      LinearLayout llPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceholder == null) {
        break missingId;
      }

      id = R.id.rv_participants;
      RecyclerView rvParticipants = ViewBindings.findChildViewById(rootView, id);
      if (rvParticipants == null) {
        break missingId;
      }

      id = R.id.sw_refresh;
      SwipeRefreshLayout swRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty_text1;
      TextView tvEmptyText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText1 == null) {
        break missingId;
      }

      id = R.id.tv_empty_text2;
      TextView tvEmptyText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText2 == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // All sixteen lookups succeeded. The passed rootView must itself be a ConstraintLayout for
      // this cast to pass.
      return new FragmentEditMessageChooseRecipientsBinding((ConstraintLayout) rootView, cbAnswers,
          cbPrivateMode, cbSignature, cvMessageSettings, divider, flContainer, flMessageSettings,
          ivEmptyState, llPlaceholder, rvParticipants, swRefresh, toolbar, tvEmptyText1, tvEmptyText2,
          tvHint, tvSelectAll);
    }
    // Only reached after a break. The numeric id is resolved to its package:id/entry name, so the
    // error points at the exact view that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
