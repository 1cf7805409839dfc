/*
 * Wraps an inflated item_payment_cheklist layout whose root LinearLayout also serves as
 * clCheckLayout, alongside an open ImageView and two TextViews for sender name and transfer info.
 * inflate creates the layout and passes it to bind. bind resolves the three children in order and
 * throws on the first one that is missing, so a returned binding has no null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;

public final class ItemPaymentCheklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the root itself here instead of
   * looking up a child.
   */
  @NonNull
  public final LinearLayout clCheckLayout;

  @NonNull
  public final ImageView ivOpen;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvTransferInfo;

  private ItemPaymentCheklistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clCheckLayout, @NonNull ImageView ivOpen,
      @NonNull TextView tvSenderName, @NonNull TextView tvTransferInfo) {
    this.rootView = rootView;
    this.clCheckLayout = clCheckLayout;
    this.ivOpen = ivOpen;
    this.tvSenderName = tvSenderName;
    this.tvTransferInfo = tvTransferInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCheklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentCheklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params, and attaching is done by hand. Passing
    // attachToParent true with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.item_payment_cheklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCheklistBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, named in the error if that view is missing.
    int id;
    missingId: {
      // The root is cast rather than looked up, so no id is set for it. A root that is not a
      // LinearLayout throws ClassCastException here, not the missing-view error.
      LinearLayout clCheckLayout = (LinearLayout) rootView;

      id = R.id.iv_open;
      ImageView ivOpen = ViewBindings.findChildViewById(rootView, id);
      if (ivOpen == null) {
        break missingId;
      }

      id = R.id.tv_sender_name;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tv_transfer_info;
      TextView tvTransferInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferInfo == null) {
        break missingId;
      }

      return new ItemPaymentCheklistBinding((LinearLayout) rootView, clCheckLayout, ivOpen,
          tvSenderName, tvTransferInfo);
    }
    // getResourceName turns the numeric id held in id back into its resource name, such as
    // package:id/tv_sender_name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
