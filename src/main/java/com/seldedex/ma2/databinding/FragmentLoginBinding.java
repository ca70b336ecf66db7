/*
 * Holds the view references for fragment_login, including two nested CustomFormBinding objects for
 * included forms, plus two bindable variables: a click listener and a LoginViewModel. The setters
 * are abstract, so a concrete subclass decides how a new value reaches the views, while the
 * getters here only return the protected fields. Every inflate and bind overload routes into
 * ViewDataBinding with the fragment_login layout id. Those without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.seldedex.ma2.R;
import com.seldedex.ma2.custom.view.LoginViewModel;

public abstract class FragmentLoginBinding extends ViewDataBinding {
    @NonNull
    public final TextView forgottenLink;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final AppCompatButton loginButton;

    /**
     * Bindings for included layouts: views inside the login and password forms are reached through
     * these objects rather than through fields of this class.
     */
    @NonNull
    public final CustomFormBinding loginForm;

    @NonNull
    public final CustomFormBinding passwordForm;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Protected so that the subclass setter can store the value that getOnClicknForgottenLink
     * later returns.
     */
    @Bindable
    protected View.OnClickListener mOnClicknForgottenLink;

    @Bindable
    protected LoginViewModel mViewModel;

    protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView forgottenLink, Guideline guidelineEnd, Guideline guidelineStart,
            AppCompatButton loginButton, CustomFormBinding loginForm,
            CustomFormBinding passwordForm, ProgressBar progressBar, MaterialToolbar toolbar) {
        // The binding component, root and local field count go straight to ViewDataBinding, and
        // this constructor only records the view references.
        super(_bindingComponent, _root, _localFieldCount);
        this.forgottenLink = forgottenLink;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.loginButton = loginButton;
        this.loginForm = loginForm;
        this.passwordForm = passwordForm;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    /**
     * The stored listener is only what the subclass writes into mOnClicknForgottenLink. Calling
     * the getter before any setter returns null.
     */
    public abstract void setOnClicknForgottenLink(@Nullable View.OnClickListener onClicknForgottenLink);

    @Nullable
    public View.OnClickListener getOnClicknForgottenLink() {
        return mOnClicknForgottenLink;
    }

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Unlike DrawerMenuTopBinding, attachToRoot is forwarded to the inflation helper instead
        // of being handled here with addView.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
    }

    /**
     * Wraps a view that is already inflated. The cast in the two-argument overload relies on the
     * view coming from fragment_login.
     */
    public static FragmentLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
    }
}
