/*
 * Abstract data-binding base for a top content row made of a material card, two image views, a
 * text view and an overlay layout, which it exposes as final fields. The static factories resolve
 * the custom_rowdata_top_content layout through the data-binding library, which returns the
 * concrete subclass. The overloads that take no component use the library's default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.seldedex.ma2.R;

public abstract class CustomRowdataTopContentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatImageView imageOverlay;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout viewOverlay;

  protected CustomRowdataTopContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView, AppCompatImageView imageOverlay,
      AppCompatImageView imageView, TextView textView, ConstraintLayout viewOverlay) {
    // The local field count goes straight to the base class, which uses it for its observed
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageOverlay = imageOverlay;
    this.imageView = imageView;
    this.textView = textView;
    this.viewOverlay = viewOverlay;
  }

  @NonNull
  public static CustomRowdataTopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component along so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @NonNull
  @Deprecated
  public static CustomRowdataTopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; attachToRoot has the usual
    // LayoutInflater meaning.
    return ViewDataBinding.<CustomRowdataTopContentBinding>inflateInternal(inflater, R.layout.custom_rowdata_top_content, root, attachToRoot, component);
  }

  @NonNull
  public static CustomRowdataTopContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @NonNull
  @Deprecated
  public static CustomRowdataTopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Works like the four-argument form with no parent and no attaching, so the caller must add
    // the root view itself.
    return ViewDataBinding.<CustomRowdataTopContentBinding>inflateInternal(inflater, R.layout.custom_rowdata_top_content, null, false, component);
  }

  public static CustomRowdataTopContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @Deprecated
  public static CustomRowdataTopContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind maps an existing view of this layout to its binding. The cast assumes the view
    // was inflated from custom_rowdata_top_content.
    return (CustomRowdataTopContentBinding)bind(component, view, R.layout.custom_rowdata_top_content);
  }
}
