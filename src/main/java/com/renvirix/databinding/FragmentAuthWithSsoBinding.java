/*
 * Binds the SSO sign-in fragment layout: a ConstraintLayout root with a FrameLayout, three
 * ImageButtons, a MaterialToolbar and a TextView. The inflate overloads create the view tree and
 * delegate to bind, which looks up all six children by id in order. bind throws a
 * NullPointerException naming the first absent child, so a finished binding always has every field
 * populated.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentAuthWithSsoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flProgressBar;

  @NonNull
  public final ImageButton ivBildungsportal;

  @NonNull
  public final ImageButton ivUnivention;

  @NonNull
  public final ImageButton ivUntis;

  @NonNull
  public final MaterialToolbar toolbarSso;

  @NonNull
  public final TextView tvSsoMethod;

  /**
   * Private; reached only from bind after each of the six lookups returned a view.
   */
  private FragmentAuthWithSsoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flProgressBar, @NonNull ImageButton ivBildungsportal,
      @NonNull ImageButton ivUnivention, @NonNull ImageButton ivUntis,
      @NonNull MaterialToolbar toolbarSso, @NonNull TextView tvSsoMethod) {
    this.rootView = rootView;
    this.flProgressBar = flProgressBar;
    this.ivBildungsportal = ivBildungsportal;
    this.ivUnivention = ivUnivention;
    this.ivUntis = ivUntis;
    this.toolbarSso = toolbarSso;
    this.tvSsoMethod = tvSsoMethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthWithSsoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the inflated root detached from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthWithSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, which bind requires;
    // attaching is then done manually.
    View root = inflater.inflate(R.layout.fragment_auth_with_sso, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthWithSsoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks run in the order fl_progress_bar, iv_bildungsportal, iv_univention, iv_untis,
    // toolbar_sso, tv_sso_method. The first null breaks out with id still holding that view's id,
    // and the views after it are not searched.
    missingId: {
      id = R.id.fl_progress_bar;
      FrameLayout flProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (flProgressBar == null) {
        break missingId;
      }

      id = R.id.iv_bildungsportal;
      ImageButton ivBildungsportal = ViewBindings.findChildViewById(rootView, id);
      if (ivBildungsportal == null) {
        break missingId;
      }

      id = R.id.iv_univention;
      ImageButton ivUnivention = ViewBindings.findChildViewById(rootView, id);
      if (ivUnivention == null) {
        break missingId;
      }

      id = R.id.iv_untis;
      ImageButton ivUntis = ViewBindings.findChildViewById(rootView, id);
      if (ivUntis == null) {
        break missingId;
      }

      id = R.id.toolbar_sso;
      MaterialToolbar toolbarSso = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSso == null) {
        break missingId;
      }

      id = R.id.tv_sso_method;
      TextView tvSsoMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvSsoMethod == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentAuthWithSsoBinding((ConstraintLayout) rootView, flProgressBar,
          ivBildungsportal, ivUnivention, ivUntis, toolbarSso, tvSsoMethod);
    }
    // Only reached by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
