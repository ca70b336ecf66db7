/*
 * Declares the data-bound membership card layout: a close button image, two guidelines, and an
 * included member card exposed as its own binding, plus one bindable member-info value. The getter
 * returns the stored value, while the setter is abstract so a concrete binding can store it and
 * schedule a rebind. Every inflate and bind overload passes the custom_membership_card layout id
 * to ViewDataBinding, which selects that concrete binding.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;
import com.seldedex.ma2.custom.view.TopViewModel;

public abstract class CustomMembershipCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * This is a binding for an included layout rather than a view, so the card's inner views are
   * reached through this nested object.
   */
  @NonNull
  public final CustomTopMemberCardBinding memberMemberView;

  /**
   * Stays null until setDisplayMemberInfo is called.
   */
  @Bindable
  protected TopViewModel.DispMemberInfo mDisplayMemberInfo;

  protected CustomMembershipCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView closeBtn, Guideline guidelineBottom, Guideline guidelineTop,
      CustomTopMemberCardBinding memberMemberView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.memberMemberView = memberMemberView;
  }

  public abstract void setDisplayMemberInfo(@Nullable TopViewModel.DispMemberInfo displayMemberInfo);

  @Nullable
  public TopViewModel.DispMemberInfo getDisplayMemberInfo() {
    return mDisplayMemberInfo;
  }

  @NonNull
  public static CustomMembershipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers without their own component
    // use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomMembershipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomMembershipCardBinding>inflateInternal(inflater, R.layout.custom_membership_card, root, attachToRoot, component);
  }

  @NonNull
  public static CustomMembershipCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomMembershipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustomMembershipCardBinding>inflateInternal(inflater, R.layout.custom_membership_card, null, false, component);
  }

  public static CustomMembershipCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomMembershipCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the membership card layout.
    return (CustomMembershipCardBinding)bind(component, view, R.layout.custom_membership_card);
  }
}
