/*
 * Declares a data-binding base type that holds the thirteen view references of the
 * custom_my_car_info_card layout as non-null final fields. The static inflate and bind methods
 * build instances through ViewDataBinding, passing this layout's resource ID and a binding
 * component, and return the result as this type. The one-argument and three-argument variants fill
 * in the default component from DataBindingUtil and then call the deprecated variants that take an
 * explicit component. Callers read views straight from the fields; the subclass supplies the
 * actual views through the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * 車検証登録のメッセージ表示に使用するレイアウトクラス
 */
public abstract class CustomMyCarInfoCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final LinearLayoutCompat cardHeaderLayout;

  @NonNull
  public final TextView cardHeaderText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView recommendMessage;

  @NonNull
  public final TextView seasonMessage;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView thirdText;

  /**
   * Subclasses pass the views they found by ID in this order; _localFieldCount tells the
   * ViewDataBinding superclass how many observable fields to track.
   */
  protected CustomMyCarInfoCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton button, LinearLayoutCompat cardHeaderLayout, TextView cardHeaderText,
      CardView cardView, TextView firstLabel, TextView firstText, ImageView icon,
      TextView recommendMessage, TextView seasonMessage, TextView secondLabel, TextView secondText,
      TextView thirdLabel, TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.cardHeaderLayout = cardHeaderLayout;
    this.cardHeaderText = cardHeaderText;
    this.cardView = cardView;
    this.firstLabel = firstLabel;
    this.firstText = firstText;
    this.icon = icon;
    this.recommendMessage = recommendMessage;
    this.seasonMessage = seasonMessage;
    this.secondLabel = secondLabel;
    this.secondText = secondText;
    this.thirdLabel = thirdLabel;
    this.thirdText = thirdText;
  }

  /**
   * Uses the default component, so any binding adapters come from the application-wide setting;
   * when attachToRoot is true the inflated card is added to root.
   */
  @NonNull
  public static CustomMyCarInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomMyCarInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and binding are done in one step by ViewDataBinding for this layout ID; the
    // generic argument fixes the returned type.
    return ViewDataBinding.<CustomMyCarInfoCardBinding>inflateInternal(inflater, R.layout.custom_my_car_info_card, root, attachToRoot, component);
  }

  @NonNull
  public static CustomMyCarInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomMyCarInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustomMyCarInfoCardBinding>inflateInternal(inflater, R.layout.custom_my_car_info_card, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static CustomMyCarInfoCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomMyCarInfoCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up the binding for this layout ID on the given view, and the
    // result is cast to this type.
    return (CustomMyCarInfoCardBinding)bind(component, view, R.layout.custom_my_car_info_card);
  }
}
