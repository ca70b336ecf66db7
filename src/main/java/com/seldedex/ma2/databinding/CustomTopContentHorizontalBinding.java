/*
 * Abstract data-binding base for a horizontal content section with a title, a "more" text and
 * image, and a RecyclerView. It keeps three bindable variables: the title text, the more-click
 * listener and a hidden-more flag. The getters read the stored fields, while the abstract setters
 * are left to the concrete binding, which stores each value and schedules a rebind. The static
 * factories inflate or bind custom_top_content_horizontal through the data-binding library.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seldedex.ma2.R;

public abstract class CustomTopContentHorizontalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final TextView moreTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Boxed so it can be null; the concrete binding treats null as false.
   */
  @Bindable
  protected Boolean mHiddenMore;

  /**
   * Set on the more text view during binding; a null value is applied as well and clears the
   * listener.
   */
  @Bindable
  protected View.OnClickListener mOnMoreClickListener;

  @Bindable
  protected String mTitleText;

  protected CustomTopContentHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView moreImageView, TextView moreTextView,
      RecyclerView recyclerView, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreImageView = moreImageView;
    this.moreTextView = moreTextView;
    this.recyclerView = recyclerView;
    this.titleTextView = titleTextView;
  }

  /**
   * Implementations store the value and mark it dirty; the views change only at the next
   * executeBindings.
   */
  public abstract void setHiddenMore(@Nullable Boolean hiddenMore);

  @Nullable
  public Boolean getHiddenMore() {
    return mHiddenMore;
  }

  public abstract void setOnMoreClickListener(@Nullable View.OnClickListener onMoreClickListener);

  @Nullable
  public View.OnClickListener getOnMoreClickListener() {
    return mOnMoreClickListener;
  }

  public abstract void setTitleText(@Nullable String titleText);

  @Nullable
  public String getTitleText() {
    return mTitleText;
  }

  @NonNull
  public static CustomTopContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @NonNull
  @Deprecated
  public static CustomTopContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomTopContentHorizontalBinding>inflateInternal(inflater, R.layout.custom_top_content_horizontal, root, attachToRoot, component);
  }

  @NonNull
  public static CustomTopContentHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @NonNull
  @Deprecated
  public static CustomTopContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and no attaching, so the caller must add the root view.
    return ViewDataBinding.<CustomTopContentHorizontalBinding>inflateInternal(inflater, R.layout.custom_top_content_horizontal, null, false, component);
  }

  public static CustomTopContentHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as an Object.
   */
  @Deprecated
  public static CustomTopContentHorizontalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result of the base bind; the view must come from custom_top_content_horizontal.
    return (CustomTopContentHorizontalBinding)bind(component, view, R.layout.custom_top_content_horizontal);
  }
}
