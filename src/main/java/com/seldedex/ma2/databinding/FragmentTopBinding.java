/*
 * Declares the typed view fields and the two bindable variables of the fragment_top data-binding
 * layout, leaving the two setters to a subclass. The static inflate and bind methods all create or
 * attach the binding through ViewDataBinding. They use either the default component from
 * DataBindingUtil or one passed in by the caller. Three fields hold nested bindings for included
 * layouts. The constructor receives every view already looked up, so it only stores them.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.seldedex.ma2.R;
import com.seldedex.ma2.custom.view.TopItemButtonView;
import com.seldedex.ma2.custom.view.TopViewModel;

public abstract class FragmentTopBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnMemberCard;

  @NonNull
  public final LinearLayout buttonLarges;

  @NonNull
  public final LinearLayout buttonNormals;

  @NonNull
  public final AppCompatImageView buttonRakutenPoint;

  @NonNull
  public final FrameLayout containerBannerTop;

  /**
   * Included layouts are exposed as their own binding objects rather than as views; both
   * horizontal content sections share one binding type.
   */
  @NonNull
  public final CustomTopContentHorizontalBinding contentsContent;

  @NonNull
  public final CustomTopContentHorizontalBinding couponContents;

  @NonNull
  public final TopItemButtonView flyerItem;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageButton lineButton;

  @NonNull
  public final TopItemButtonView myCarInfoItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageView pushBadge;

  @NonNull
  public final AppCompatImageView pushButton;

  @NonNull
  public final TopItemButtonView reservationWork;

  @NonNull
  public final TopItemButtonView shopLocatorItem;

  @NonNull
  public final TopItemButtonView shopOnlineItem;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final AppCompatImageButton twitterButton;

  @NonNull
  public final CustomTopLoginBinding unLoggedInView;

  @NonNull
  public final AppCompatImageButton youtubeButton;

  /**
   * Both variables are protected so the implementing subclass can store them from its setters; the
   * getters below only return them.
   */
  @Bindable
  protected Boolean mIsVisibleCoupon;

  @Bindable
  protected TopViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve; the views after
   * it arrive already resolved from the inflated tree.
   */
  protected FragmentTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnMemberCard, LinearLayout buttonLarges, LinearLayout buttonNormals,
      AppCompatImageView buttonRakutenPoint, FrameLayout containerBannerTop,
      CustomTopContentHorizontalBinding contentsContent,
      CustomTopContentHorizontalBinding couponContents, TopItemButtonView flyerItem,
      Guideline guidelineEnd, Guideline guidelineStart, AppCompatImageButton lineButton,
      TopItemButtonView myCarInfoItem, ProgressBar progressBar, AppCompatImageView pushBadge,
      AppCompatImageView pushButton, TopItemButtonView reservationWork,
      TopItemButtonView shopLocatorItem, TopItemButtonView shopOnlineItem, MaterialToolbar toolbar,
      ConstraintLayout toolbarContainer, AppCompatImageButton twitterButton,
      CustomTopLoginBinding unLoggedInView, AppCompatImageButton youtubeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMemberCard = btnMemberCard;
    this.buttonLarges = buttonLarges;
    this.buttonNormals = buttonNormals;
    this.buttonRakutenPoint = buttonRakutenPoint;
    this.containerBannerTop = containerBannerTop;
    this.contentsContent = contentsContent;
    this.couponContents = couponContents;
    this.flyerItem = flyerItem;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.lineButton = lineButton;
    this.myCarInfoItem = myCarInfoItem;
    this.progressBar = progressBar;
    this.pushBadge = pushBadge;
    this.pushButton = pushButton;
    this.reservationWork = reservationWork;
    this.shopLocatorItem = shopLocatorItem;
    this.shopOnlineItem = shopOnlineItem;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.twitterButton = twitterButton;
    this.unLoggedInView = unLoggedInView;
    this.youtubeButton = youtubeButton;
  }

  /**
   * Implemented by a subclass. getIsVisibleCoupon returns whatever mIsVisibleCoupon holds, which
   * is null before anything is stored.
   */
  public abstract void setIsVisibleCoupon(@Nullable Boolean isVisibleCoupon);

  @Nullable
  public Boolean getIsVisibleCoupon() {
    return mIsVisibleCoupon;
  }

  public abstract void setViewModel(@Nullable TopViewModel viewModel);

  @Nullable
  public TopViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_top and returns the binding built for it,
    // attaching it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentTopBinding>inflateInternal(inflater, R.layout.fragment_top, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is never attached and its layout parameters are
    // not resolved against a container.
    return ViewDataBinding.<FragmentTopBinding>inflateInternal(inflater, R.layout.fragment_top, null, false, component);
  }

  @NonNull
  public static FragmentTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTopBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for view; the cast holds only
    // when view is the root of fragment_top.
    return (FragmentTopBinding)bind(component, view, R.layout.fragment_top);
  }
}
