/*
 * Wraps an inflated layout_main_fragment_toolbar layout rooted in a LinearLayout, exposing a
 * nested binding for the notification bell plus a toolbar ConstraintLayout, six images, a
 * connection-status LinearLayout, two text views and two plain views. inflate builds the layout
 * and optionally attaches it before calling bind. bind runs thirteen lookups in a fixed order,
 * wraps the bell view in its own binding as soon as it is found, and throws naming the first id
 * that comes back null.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class LayoutMainFragmentToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a View. bind wraps the bell view found under
   * R.id.btn_notification_bell with LayoutNotificationsBellBinding, so its inner children are
   * reached through this field.
   */
  @NonNull
  public final LayoutNotificationsBellBinding btnNotificationBell;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivEventBadge;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final LinearLayout llNoInternetConnection;

  @NonNull
  public final TextView tvClassName;

  @NonNull
  public final TextView tvTitle;

  /**
   * vOpenClass and viewColorBar are typed as plain View, so bind checks only that they exist, not
   * their class.
   */
  @NonNull
  public final View vOpenClass;

  @NonNull
  public final View viewColorBar;

  private LayoutMainFragmentToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutNotificationsBellBinding btnNotificationBell,
      @NonNull ConstraintLayout clToolbar, @NonNull ImageView ivAction,
      @NonNull ImageView ivEventBadge, @NonNull ImageView ivOption, @NonNull ImageView ivRefresh,
      @NonNull ImageView ivSearch, @NonNull ImageView ivSettings,
      @NonNull LinearLayout llNoInternetConnection, @NonNull TextView tvClassName,
      @NonNull TextView tvTitle, @NonNull View vOpenClass, @NonNull View viewColorBar) {
    this.rootView = rootView;
    this.btnNotificationBell = btnNotificationBell;
    this.clToolbar = clToolbar;
    this.ivAction = ivAction;
    this.ivEventBadge = ivEventBadge;
    this.ivOption = ivOption;
    this.ivRefresh = ivRefresh;
    this.ivSearch = ivSearch;
    this.ivSettings = ivSettings;
    this.llNoInternetConnection = llNoInternetConnection;
    this.tvClassName = tvClassName;
    this.tvTitle = tvTitle;
    this.vOpenClass = vOpenClass;
    this.viewColorBar = viewColorBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, and with attachToParent
    // true a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_main_fragment_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainFragmentToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, named in the error if that view is missing.
    int id;
    // Every lookup sets id first, so a break leaves the failing id behind. For example, with the
    // bell, cl_toolbar and iv_action present but iv_event_badge absent, the message names
    // iv_event_badge and none of the later views are looked up.
    missingId: {
      id = R.id.btn_notification_bell;
      View btnNotificationBell = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationBell == null) {
        break missingId;
      }
      // The nested bind runs before cl_toolbar is checked. Anything it throws propagates out of
      // this method uncaught, ahead of the remaining lookups and without passing through the error
      // path below.
      LayoutNotificationsBellBinding binding_btnNotificationBell = LayoutNotificationsBellBinding.bind(btnNotificationBell);

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_event_badge;
      ImageView ivEventBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivEventBadge == null) {
        break missingId;
      }

      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ll_no_internet_connection;
      LinearLayout llNoInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (llNoInternetConnection == null) {
        break missingId;
      }

      id = R.id.tv_class_name;
      TextView tvClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvClassName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_open_class;
      View vOpenClass = ViewBindings.findChildViewById(rootView, id);
      if (vOpenClass == null) {
        break missingId;
      }

      id = R.id.view_color_bar;
      View viewColorBar = ViewBindings.findChildViewById(rootView, id);
      if (viewColorBar == null) {
        break missingId;
      }

      // The constructor receives the nested bell binding, not the raw bell view found above.
      return new LayoutMainFragmentToolbarBinding((LinearLayout) rootView, binding_btnNotificationBell,
          clToolbar, ivAction, ivEventBadge, ivOption, ivRefresh, ivSearch, ivSettings,
          llNoInternetConnection, tvClassName, tvTitle, vOpenClass, viewColorBar);
    }
    // Reached only by a break, so id is the first required child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
