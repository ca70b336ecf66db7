/*
 * Holds typed references to the action button, item image, description and title inside a top
 * button layout rooted at a ConstraintLayout. inflate always goes through bind. bind finds the
 * four children by id in a fixed order and throws a NullPointerException naming the first one that
 * is absent.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class CustomTopButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionButton;

  @NonNull
  public final AppCompatImageView imgItem;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView textTitle;

  private CustomTopButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionButton, @NonNull AppCompatImageView imgItem,
      @NonNull TextView textDesc, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.imgItem = imgItem;
    this.textDesc = textDesc;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTopButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached to get the layout's own root back, then attaches with addView. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_top_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTopButtonBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id;
    // In this labeled block, each missing view breaks out with id still set to that view, so the
    // error names the first gap. For example, with action_button present but img_item absent, the
    // error names img_item.
    missingId: {
      id = R.id.action_button;
      AppCompatImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.img_item;
      AppCompatImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of another type throws ClassCastException.
      return new CustomTopButtonBinding((ConstraintLayout) rootView, actionButton, imgItem,
          textDesc, textTitle);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
