/*
 * Binds the QR slot item layout to its four images: a QR image, a check mark, and left and right
 * boundary images, all under a LinearLayout root. inflate builds the view and hands it to bind,
 * which looks up each image once and fails with the missing view's resource name if any is absent.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class CustomItemQrSlotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageCheckMark;

  @NonNull
  public final AppCompatImageView imageLeftBoundary;

  @NonNull
  public final AppCompatImageView imageQr;

  @NonNull
  public final AppCompatImageView imageRightBoundary;

  /**
   * Called only from bind, after all four lookups have succeeded.
   */
  private CustomItemQrSlotBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageCheckMark,
      @NonNull AppCompatImageView imageLeftBoundary, @NonNull AppCompatImageView imageQr,
      @NonNull AppCompatImageView imageRightBoundary) {
    this.rootView = rootView;
    this.imageCheckMark = imageCheckMark;
    this.imageLeftBoundary = imageLeftBoundary;
    this.imageQr = imageQr;
    this.imageRightBoundary = imageRightBoundary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemQrSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemQrSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps this method working on the new item rather than the parent, and the
    // item is added afterwards when attachToParent is set.
    View root = inflater.inflate(R.layout.custom_item_qr_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemQrSlotBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's id.
    int id;
    // Lookups run in a fixed order and stop at the first absent view, with id left holding its id.
    // If image_qr is missing, the check mark and left boundary are found, the third lookup breaks
    // out, and the exception names image_qr.
    missingId: {
      id = R.id.image_check_mark;
      AppCompatImageView imageCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckMark == null) {
        break missingId;
      }

      id = R.id.image_left_boundary;
      AppCompatImageView imageLeftBoundary = ViewBindings.findChildViewById(rootView, id);
      if (imageLeftBoundary == null) {
        break missingId;
      }

      id = R.id.image_qr;
      AppCompatImageView imageQr = ViewBindings.findChildViewById(rootView, id);
      if (imageQr == null) {
        break missingId;
      }

      id = R.id.image_right_boundary;
      AppCompatImageView imageRightBoundary = ViewBindings.findChildViewById(rootView, id);
      if (imageRightBoundary == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new CustomItemQrSlotBinding((LinearLayout) rootView, imageCheckMark, imageLeftBoundary,
          imageQr, imageRightBoundary);
    }
    // Turns the id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
