/*
 * Holds typed references to the seven views of the custom_top_login layout and offers static
 * factories that either inflate that layout or attach to an already inflated view tree. The
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads, which delegate to ViewDataBinding with R.layout.custom_top_login. A concrete subclass
 * looks the views up and hands them to the protected constructor, so every field here is final and
 * set exactly once.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Abstract so that callers depend only on the view fields and factories, while the view lookup and
 * binding bookkeeping live in the subclass.
 */
public abstract class CustomTopLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton linkCardButton;

  @NonNull
  public final TextView linkCardButtonTitle;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginButtonTitle;

  @NonNull
  public final TextView loginDescriptionTextview;

  @NonNull
  public final AppCompatButton registerButton;

  @NonNull
  public final TextView registerButtonTitle;

  /**
   * Receives views already found by the subclass, in this parameter order; _localFieldCount is
   * passed through to ViewDataBinding and is the number of observable fields the binding tracks.
   */
  protected CustomTopLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton linkCardButton, TextView linkCardButtonTitle, Button loginButton,
      TextView loginButtonTitle, TextView loginDescriptionTextview, AppCompatButton registerButton,
      TextView registerButtonTitle) {
    // ViewDataBinding must be initialised before the view fields are assigned, as Java requires
    // the super call first.
    super(_bindingComponent, _root, _localFieldCount);
    this.linkCardButton = linkCardButton;
    this.linkCardButtonTitle = linkCardButtonTitle;
    this.loginButton = loginButton;
    this.loginButtonTitle = loginButtonTitle;
    this.loginDescriptionTextview = loginDescriptionTextview;
    this.registerButton = registerButton;
    this.registerButtonTitle = registerButtonTitle;
  }

  @NonNull
  public static CustomTopLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is read at call time, so a component set later through DataBindingUtil
    // is picked up by the next inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTopLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root, if given, only
    // supplies layout parameters, as with LayoutInflater.
    return ViewDataBinding.<CustomTopLoginBinding>inflateInternal(inflater, R.layout.custom_top_login, root, attachToRoot, component);
  }

  @NonNull
  public static CustomTopLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTopLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add binding.getRoot() to a
    // container itself.
    return ViewDataBinding.<CustomTopLoginBinding>inflateInternal(inflater, R.layout.custom_top_login, null, false, component);
  }

  public static CustomTopLoginBinding bind(@NonNull View view) {
    // Use this when the layout was inflated elsewhere, such as by setContentView, to get a binding
    // over the existing views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomTopLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.custom_top_login, and the result is cast to this type.
    return (CustomTopLoginBinding)bind(component, view, R.layout.custom_top_login);
  }
}
