/*
 * Wraps an inflated layout_completed_payment layout: the root LinearLayout, also exposed as
 * llCompletedPayment, plus one ConstraintLayout, one image and five text views found inside it.
 * Callers get it from inflate, which inflates the layout and optionally attaches it, or from bind
 * on a view that is already inflated. bind resolves the seven children in field order and throws
 * as soon as one is missing, so a returned binding never holds a null field.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class LayoutCompletedPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clPaidInfo;

  @NonNull
  public final AppCompatImageView ivCompletedPayment;

  @NonNull
  public final LinearLayout llCompletedPayment;

  @NonNull
  public final AppCompatTextView tvAmountPaid;

  @NonNull
  public final AppCompatTextView tvCompletedPayment;

  @NonNull
  public final AppCompatTextView tvPaidValue;

  /**
   * This is the one plain TextView among the text fields, while the others are AppCompatTextView.
   * The type each variable in bind declares must match the layout's actual class, or the
   * assignment there throws ClassCastException.
   */
  @NonNull
  public final TextView tvReceivedBy;

  @NonNull
  public final AppCompatTextView tvReceivedByTitle;

  private LayoutCompletedPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clPaidInfo, @NonNull AppCompatImageView ivCompletedPayment,
      @NonNull LinearLayout llCompletedPayment, @NonNull AppCompatTextView tvAmountPaid,
      @NonNull AppCompatTextView tvCompletedPayment, @NonNull AppCompatTextView tvPaidValue,
      @NonNull TextView tvReceivedBy, @NonNull AppCompatTextView tvReceivedByTitle) {
    this.rootView = rootView;
    this.clPaidInfo = clPaidInfo;
    this.ivCompletedPayment = ivCompletedPayment;
    this.llCompletedPayment = llCompletedPayment;
    this.tvAmountPaid = tvAmountPaid;
    this.tvCompletedPayment = tvCompletedPayment;
    this.tvPaidValue = tvPaidValue;
    this.tvReceivedBy = tvReceivedBy;
    this.tvReceivedByTitle = tvReceivedByTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompletedPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompletedPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for the root's layout params. A true attachToParent needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.layout_completed_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompletedPaymentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, named in the error if that view is missing.
    int id;
    // Lookups run in field order, and any null jumps past the return to the error path. For
    // example, if cl_paid_info and iv_completed_payment are found but tv_amount_paid is not, id is
    // R.id.tv_amount_paid when the break happens, so that is the name reported.
    missingId: {
      id = R.id.cl_paid_info;
      ConstraintLayout clPaidInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPaidInfo == null) {
        break missingId;
      }

      id = R.id.iv_completed_payment;
      AppCompatImageView ivCompletedPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivCompletedPayment == null) {
        break missingId;
      }

      // llCompletedPayment is the root cast to LinearLayout, not a looked-up child. It has no null
      // check, so id keeps R.id.iv_completed_payment until the next assignment.
      LinearLayout llCompletedPayment = (LinearLayout) rootView;

      id = R.id.tv_amount_paid;
      AppCompatTextView tvAmountPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaid == null) {
        break missingId;
      }

      id = R.id.tv_completed_payment;
      AppCompatTextView tvCompletedPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedPayment == null) {
        break missingId;
      }

      id = R.id.tv_paid_value;
      AppCompatTextView tvPaidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidValue == null) {
        break missingId;
      }

      id = R.id.tv_received_by;
      TextView tvReceivedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedBy == null) {
        break missingId;
      }

      id = R.id.tv_received_by_title;
      AppCompatTextView tvReceivedByTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedByTitle == null) {
        break missingId;
      }

      // rootView and llCompletedPayment are passed as the same object.
      return new LayoutCompletedPaymentBinding((LinearLayout) rootView, clPaidInfo,
          ivCompletedPayment, llCompletedPayment, tvAmountPaid, tvCompletedPayment, tvPaidValue,
          tvReceivedBy, tvReceivedByTitle);
    }
    // Only reached through a break, at which point id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
