/*
 * Declares the data-bound form field for the custom_form layout: a name label, a description label
 * and a TextInputLayout. It also holds seven bindable values for the field's name, description,
 * text, maximum length, hint, input type and password toggle. The getters read the protected
 * fields directly, while the setters are abstract so that a concrete binding can store each value,
 * mark it dirty and schedule a rebind. Every static inflate and bind overload routes into
 * ViewDataBinding with the custom_form layout id, which picks the concrete binding.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.seldedex.ma2.R;

public abstract class CustomFormBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView fromNameTextView;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Written only through the subclass setters. Each getter returns whatever was last set, or null
   * for the object-typed values before any set.
   */
  @Bindable
  protected String mFormName;

  @Bindable
  protected String mFormDescription;

  @Bindable
  protected String mFormText;

  /**
   * Primitive, so it reads 0 until a value is set, unlike the nullable values around it.
   */
  @Bindable
  protected int mFormMaxLength;

  @Bindable
  protected String mHint;

  /**
   * Boxed so that null can stand for no input type given, which the concrete binding replaces with
   * its fallback.
   */
  @Bindable
  protected Integer mInputType;

  @Bindable
  protected Boolean mPasswordToggleEnabled;

  /**
   * The concrete binding passes in the three views after it has mapped the inflated layout.
   */
  protected CustomFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descriptionTextView, TextView fromNameTextView, TextInputLayout textInputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionTextView = descriptionTextView;
    this.fromNameTextView = fromNameTextView;
    this.textInputLayout = textInputLayout;
  }

  public abstract void setFormName(@Nullable String formName);

  @Nullable
  public String getFormName() {
    return mFormName;
  }

  public abstract void setFormDescription(@Nullable String formDescription);

  @Nullable
  public String getFormDescription() {
    return mFormDescription;
  }

  public abstract void setFormText(@Nullable String formText);

  @Nullable
  public String getFormText() {
    return mFormText;
  }

  public abstract void setFormMaxLength(int formMaxLength);

  public int getFormMaxLength() {
    return mFormMaxLength;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  public abstract void setInputType(@Nullable Integer inputType);

  @Nullable
  public Integer getInputType() {
    return mInputType;
  }

  public abstract void setPasswordToggleEnabled(@Nullable Boolean passwordToggleEnabled);

  @Nullable
  public Boolean getPasswordToggleEnabled() {
    return mPasswordToggleEnabled;
  }

  @NonNull
  public static CustomFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies whatever default component DataBindingUtil currently holds, so callers need not
    // pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomFormBinding>inflateInternal(inflater, R.layout.custom_form, root, attachToRoot, component);
  }

  @NonNull
  public static CustomFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustomFormBinding>inflateInternal(inflater, R.layout.custom_form, null, false, component);
  }

  public static CustomFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomFormBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an already inflated view to its binding by layout id. The cast assumes the view was
    // inflated from custom_form.
    return (CustomFormBinding)bind(component, view, R.layout.custom_form);
  }
}
