/*
 * Wraps an inflated layout_portfolio_pupil_folder_toolbar layout whose root ConstraintLayout also
 * serves as clToolbar. It exposes a nested notification bell binding, a folder title TextView,
 * three images and one plain view. inflate passes the new layout to bind. bind looks up five
 * children and the bell in order, wraps the bell in its own binding, and throws on the first
 * missing id.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class LayoutPortfolioPupilFolderToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stores the LayoutNotificationsBellBinding built from the view under
   * R.id.btn_notification_bell, so the bell's own children are reached through it.
   */
  @NonNull
  public final LayoutNotificationsBellBinding btnNotificationBell;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final TextView folderTitle;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final View vOpenClass;

  private LayoutPortfolioPupilFolderToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutNotificationsBellBinding btnNotificationBell,
      @NonNull ConstraintLayout clToolbar, @NonNull TextView folderTitle,
      @NonNull ImageView ivAction, @NonNull ImageView ivOption, @NonNull ImageView ivSettings,
      @NonNull View vOpenClass) {
    this.rootView = rootView;
    this.btnNotificationBell = btnNotificationBell;
    this.clToolbar = clToolbar;
    this.folderTitle = folderTitle;
    this.ivAction = ivAction;
    this.ivOption = ivOption;
    this.ivSettings = ivSettings;
    this.vOpenClass = vOpenClass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPortfolioPupilFolderToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPortfolioPupilFolderToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params. With attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_portfolio_pupil_folder_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPortfolioPupilFolderToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, named in the error if that view is missing.
    int id;
    // Lookup order is btn_notification_bell, folder_title, iv_action, iv_option, iv_settings, then
    // v_open_class. For example, if only folder_title is missing, the bell has already been bound,
    // id is R.id.folder_title, and that name is reported.
    missingId: {
      id = R.id.btn_notification_bell;
      View btnNotificationBell = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationBell == null) {
        break missingId;
      }
      // Anything this nested bind throws propagates straight out of this method, before
      // folder_title is checked.
      LayoutNotificationsBellBinding binding_btnNotificationBell = LayoutNotificationsBellBinding.bind(btnNotificationBell);

      // Unlike LayoutMainFragmentToolbarBinding, where cl_toolbar is a looked-up child, here the
      // toolbar is the root itself. It is cast without an id, so a root of another class throws
      // ClassCastException.
      ConstraintLayout clToolbar = (ConstraintLayout) rootView;

      id = R.id.folder_title;
      TextView folderTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderTitle == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.v_open_class;
      View vOpenClass = ViewBindings.findChildViewById(rootView, id);
      if (vOpenClass == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as clToolbar.
      return new LayoutPortfolioPupilFolderToolbarBinding((ConstraintLayout) rootView,
          binding_btnNotificationBell, clToolbar, folderTitle, ivAction, ivOption, ivSettings,
          vOpenClass);
    }
    // id holds the child whose lookup returned null when the break was taken.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
