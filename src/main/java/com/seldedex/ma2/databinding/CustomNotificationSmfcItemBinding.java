/*
 * Holds typed references to the date text, image and title text inside a notification item whose
 * root is a FrameLayout. It builds them either by inflating that layout or by binding an existing
 * view. bind looks up each child by id and fails with a NullPointerException naming the first id
 * it cannot find.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class CustomNotificationSmfcItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView notificationItemDate;

  @NonNull
  public final ImageView notificationItemImage;

  @NonNull
  public final TextView notificationItemTitle;

  private CustomNotificationSmfcItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView notificationItemDate, @NonNull ImageView notificationItemImage,
      @NonNull TextView notificationItemTitle) {
    this.rootView = rootView;
    this.notificationItemDate = notificationItemDate;
    this.notificationItemImage = notificationItemImage;
    this.notificationItemTitle = notificationItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationSmfcItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationSmfcItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root is returned, then attaches by hand. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.custom_notification_smfc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationSmfcItemBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id;
    // Each lookup sets id first, so a break leaves id on the missing view and skips the later
    // lookups.
    missingId: {
      id = R.id.notification_item_date;
      TextView notificationItemDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemDate == null) {
        break missingId;
      }

      id = R.id.notification_item_image;
      ImageView notificationItemImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemImage == null) {
        break missingId;
      }

      id = R.id.notification_item_title;
      TextView notificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type fails with
      // ClassCastException.
      return new CustomNotificationSmfcItemBinding((FrameLayout) rootView, notificationItemDate,
          notificationItemImage, notificationItemTitle);
    }
    // Turns the id into its resource name for the message; for example, a missing title reports
    // the title's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
