/*
 * Binds the fragment_payment_parent_details layout and keeps fifteen references beside the root
 * ConstraintLayout. Ten are plain views. Five are binding objects for nested layouts, each built
 * by passing the found subtree view to that layout's own bind. Both inflate overloads end in bind.
 * bind checks the outer ids in a fixed order and runs each nested bind as soon as its view is
 * found. The private constructor is reached only after every outer lookup and every nested bind
 * has returned.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPaymentParentDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final CardView cvPayment;

  /**
   * Holds the object returned by the nested layout's bind, not the View found under
   * item_copy_to_clipboard_banner; that View was only the input to that call.
   */
  @NonNull
  public final ItemBannerGreenStatusChangedBinding itemCopyToClipboardBanner;

  @NonNull
  public final LayoutChoosePaymentMethodBinding lChoosePaymentMethod;

  @NonNull
  public final LayoutCompletedPaymentBinding lCompletedPayment;

  @NonNull
  public final LayoutSelectedPaymentMethodBinding lSelectedPaymentMethod;

  @NonNull
  public final LinearLayout llNotCompletedPayment;

  @NonNull
  public final LinearLayout llNotPaid;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TabLayout tlTabs;

  /**
   * A nested binding object here, not a toolbar widget, so code that needs the toolbar's views has
   * to go through this object.
   */
  @NonNull
  public final NcActivityToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView tvAmountPerPupil;

  @NonNull
  public final AppCompatTextView tvPaymentReceived;

  @NonNull
  public final AppCompatTextView tvPaymentValue;

  /**
   * Receives nested bindings that bind has already built. No lookup or binding work happens here;
   * every argument is simply stored.
   */
  private FragmentPaymentParentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull CardView cvPayment,
      @NonNull ItemBannerGreenStatusChangedBinding itemCopyToClipboardBanner,
      @NonNull LayoutChoosePaymentMethodBinding lChoosePaymentMethod,
      @NonNull LayoutCompletedPaymentBinding lCompletedPayment,
      @NonNull LayoutSelectedPaymentMethodBinding lSelectedPaymentMethod,
      @NonNull LinearLayout llNotCompletedPayment, @NonNull LinearLayout llNotPaid,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TabLayout tlTabs,
      @NonNull NcActivityToolbarBinding toolbar, @NonNull AppCompatTextView tvAmountPerPupil,
      @NonNull AppCompatTextView tvPaymentReceived, @NonNull AppCompatTextView tvPaymentValue) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.cvPayment = cvPayment;
    this.itemCopyToClipboardBanner = itemCopyToClipboardBanner;
    this.lChoosePaymentMethod = lChoosePaymentMethod;
    this.lCompletedPayment = lCompletedPayment;
    this.lSelectedPaymentMethod = lSelectedPaymentMethod;
    this.llNotCompletedPayment = llNotCompletedPayment;
    this.llNotPaid = llNotPaid;
    this.nestedScrollView = nestedScrollView;
    this.progressIndicator = progressIndicator;
    this.tlTabs = tlTabs;
    this.toolbar = toolbar;
    this.tvAmountPerPupil = tvAmountPerPupil;
    this.tvPaymentReceived = tvPaymentReceived;
    this.tvPaymentValue = tvPaymentValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentParentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root carries no parent layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentParentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root, which bind searches. If inflate were asked
    // to attach, it would return parent instead. parent still resolves the root's layout params.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_payment_parent_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentParentDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each outer lookup and is left untouched by the nested bind calls. A break
    // therefore reports the first missing outer view in this order. An exception thrown inside a
    // nested bind leaves this method directly and never reaches the message built below.
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cv_payment;
      CardView cvPayment = ViewBindings.findChildViewById(rootView, id);
      if (cvPayment == null) {
        break missingId;
      }

      id = R.id.item_copy_to_clipboard_banner;
      // Looked up as a plain View because this method only passes it on; any check of the
      // subtree's type or contents is left to the nested bind.
      View itemCopyToClipboardBanner = ViewBindings.findChildViewById(rootView, id);
      if (itemCopyToClipboardBanner == null) {
        break missingId;
      }
      // Runs immediately, before any later outer id is checked. If this call throws, that
      // exception reaches the caller even when l_choose_payment_method or another later view is
      // also missing.
      ItemBannerGreenStatusChangedBinding binditemCopyToClipboardBanner = ItemBannerGreenStatusChangedBinding.bind(itemCopyToClipboardBanner);

      id = R.id.l_choose_payment_method;
      View lChoosePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (lChoosePaymentMethod == null) {
        break missingId;
      }
      // Same pattern as the banner: find the subtree root, stop if it is absent, then bind it
      // right away so the stored field is the nested binding.
      LayoutChoosePaymentMethodBinding binditlChoosePaymentMethod = LayoutChoosePaymentMethodBinding.bind(lChoosePaymentMethod);

      id = R.id.l_completed_payment;
      View lCompletedPayment = ViewBindings.findChildViewById(rootView, id);
      if (lCompletedPayment == null) {
        break missingId;
      }
      LayoutCompletedPaymentBinding binditlCompletedPayment = LayoutCompletedPaymentBinding.bind(lCompletedPayment);

      id = R.id.l_selected_payment_method;
      View lSelectedPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (lSelectedPaymentMethod == null) {
        break missingId;
      }
      LayoutSelectedPaymentMethodBinding binditlSelectedPaymentMethod = LayoutSelectedPaymentMethodBinding.bind(lSelectedPaymentMethod);

      id = R.id.ll_not_completed_payment;
      LinearLayout llNotCompletedPayment = ViewBindings.findChildViewById(rootView, id);
      if (llNotCompletedPayment == null) {
        break missingId;
      }

      id = R.id.ll_not_paid;
      LinearLayout llNotPaid = ViewBindings.findChildViewById(rootView, id);
      if (llNotPaid == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.tl_tabs;
      TabLayout tlTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Placed between tl_tabs and tv_amount_per_pupil in the order. A failure in this nested bind
      // therefore surfaces before the three text views after it are ever looked up.
      NcActivityToolbarBinding binditoolbar = NcActivityToolbarBinding.bind(toolbar);

      id = R.id.tv_amount_per_pupil;
      AppCompatTextView tvAmountPerPupil = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPerPupil == null) {
        break missingId;
      }

      id = R.id.tv_payment_received;
      AppCompatTextView tvPaymentReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentReceived == null) {
        break missingId;
      }

      id = R.id.tv_payment_value;
      AppCompatTextView tvPaymentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentValue == null) {
        break missingId;
      }

      // Receives the five nested bindings in place of their raw views. The cast requires the
      // layout root itself to be a ConstraintLayout.
      return new FragmentPaymentParentDetailsBinding((ConstraintLayout) rootView, btnContinue,
          cvPayment, binditemCopyToClipboardBanner, binditlChoosePaymentMethod, binditlCompletedPayment,
          binditlSelectedPaymentMethod, llNotCompletedPayment, llNotPaid, nestedScrollView,
          progressIndicator, tlTabs, binditoolbar, tvAmountPerPupil, tvPaymentReceived, tvPaymentValue);
    }
    // Only a break from an outer lookup gets here. The numeric id is resolved to its
    // package:id/entry name so the NullPointerException names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
