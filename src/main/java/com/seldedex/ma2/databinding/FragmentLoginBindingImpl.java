/*
 * Binds the login screen layout to a LoginViewModel. Two included custom_form bindings show and
 * edit the login id and password, a progress bar follows the view model's indicator LiveData, and
 * a text view gets a partial link with a click listener. Setters, LiveData observers and child
 * form changes only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits and updates only the views whose masks match. Text typed into either form
 * flows back through two inverse listeners into the view model's MutableLiveData, so data moves
 * both ways through the same LiveData fields.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten binding slots are used. Slot 1, the inner ConstraintLayout, hosts two custom_form
        // includes that mapBindings places in slots 4 and 5; these become loginForm and
        // passwordForm.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"custom_form", "custom_form"},
            new int[] {4, 5},
            new int[] {R.layout.custom_form, R.layout.custom_form});
        // Views found by id rather than by binding tag land in slots 6 to 9, matching the casts of
        // bindings[6] to bindings[9] in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineStart, 6);
        sViewsWithIds.put(R.id.guidelineEnd, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.login_button, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the 10-entry slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 5 reserves observer slots 0 to 4, the same local field ids that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (com.seldedex.ma2.databinding.CustomFormBinding) bindings[4]
            , (com.seldedex.ma2.databinding.CustomFormBinding) bindings[5]
            , (android.widget.ProgressBar) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[8]
            );
        // The layout tags were only needed by mapBindings to locate the views; they are cleared
        // once the views are held in fields.
        this.forgottenLink.setTag(null);
        // Ties the included form binding to this one as its parent; the same is done for
        // passwordForm below.
        setContainedBinding(this.loginForm);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.passwordForm);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Starts with only the invalidateAll bit, replacing the all-ones initial value, so the
        // first executeBindings runs every block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 alone is enough: every mask tested in executeBindings (0xc1,
                // 0xc2, 0xc8, 0xa0, 0x80) contains 0x80, so all views are refreshed.
                mDirtyFlags = 0x80L;
        }
        // The child forms keep their own dirty flags apart from mDirtyFlags, so they must be
        // invalidated separately.
        loginForm.invalidateAll();
        passwordForm.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending when this binding or either included form still has dirty bits; own
            // flags are checked first under the lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loginForm.hasPendingBindings()) {
            return true;
        }
        if (passwordForm.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 18 and 24 are the ones the two setters pass to notifyPropertyChanged. Any other id
        // returns false, telling the caller the variable does not belong to this layout.
        if (18 == variableId) {
            setOnClicknForgottenLink((android.view.View.OnClickListener) variable);
        }
        else if (24 == variableId) {
            setViewModel((com.seldedex.ma2.custom.view.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClicknForgottenLink(@Nullable android.view.View.OnClickListener OnClicknForgottenLink) {
        this.mOnClicknForgottenLink = OnClicknForgottenLink;
        synchronized(this) {
            // Bit 0x20 appears only in mask 0xa0, so a new listener reapplies just the link and
            // leaves form text and progress bar untouched.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.seldedex.ma2.custom.view.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in masks 0xc1, 0xc2 and 0xc8. A new view model therefore re-reads login
            // id, indicator and password and re-registers their observers.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded to both forms so that LiveData observed inside them follows the
        // same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        loginForm.setLifecycleOwner(lifecycleOwner);
        passwordForm.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the object was registered under. Slots 0, 1 and 3 come from
        // updateLiveDataRegistration in executeBindings, and 2 and 4 are the two form bindings.
        // Unknown slots return false, meaning nothing was marked.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIShownIndicator((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLoginForm((com.seldedex.ma2.databinding.CustomFormBinding) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangePasswordForm((com.seldedex.ma2.databinding.CustomFormBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLoginId, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Only then is bit 0x1 set, and true is
        // returned so that a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIShownIndicator(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIShownIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginForm(com.seldedex.ma2.databinding.CustomFormBinding LoginForm, int fieldId) {
        // For a form binding, only fieldId 0 marks bit 0x4; any other property change reported by
        // the form is ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordForm(com.seldedex.ma2.databinding.CustomFormBinding PasswordForm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A change arriving while the views are being
        // updated sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicatorViewVISIBLEViewGONE = null;
        android.view.View.OnClickListener onClicknForgottenLink = mOnClicknForgottenLink;
        java.lang.String viewModelLoginIdGetValue = null;
        java.lang.String viewModelPasswordGetValue = null;
        com.seldedex.ma2.custom.view.LoginViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLoginId = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicator = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIShownIndicator = null;

        // Mask 0xc1 is loginId, viewModel or invalidateAll. For example, setViewModel sets 0x40,
        // and 0x40 & 0xc1 = 0x40, so this block runs; a password change alone sets 0x8, and 0x8 &
        // 0xc1 = 0, so it is skipped.
        if ((dirtyFlags & 0xc1L) != 0) {


                if (viewModel != null) {
                    // read viewModel.loginId
                    viewModelLoginId = viewModel.getLoginId();
                }
                // This runs even when viewModel is null and then passes null. The observer on a
                // previous view model's loginId is dropped, and slot 0 tracks only the current
                // one.
                updateLiveDataRegistration(0, viewModelLoginId);


                if (viewModelLoginId != null) {
                    // read viewModel.loginId.getValue()
                    viewModelLoginIdGetValue = viewModelLoginId.getValue();
                }
        }
        // Mask 0xc2 covers the indicator LiveData, the view model and invalidateAll.
        if ((dirtyFlags & 0xc2L) != 0) {


                if (viewModel != null) {
                    // read viewModel.iShownIndicator
                    viewModelIShownIndicator = viewModel.getIShownIndicator();
                }
                // Slot 1 observes the indicator. safeUnbox below turns a null LiveData or a null
                // value into false, so the progress bar is GONE unless the value is true.
                updateLiveDataRegistration(1, viewModelIShownIndicator);


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.iShownIndicator.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicator = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIShownIndicator != null ? viewModelIShownIndicator.getValue() : null);


                if((dirtyFlags & 0xc2L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicator) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.iShownIndicator.getValue()) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicatorViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicator) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc8 covers password, view model or invalidateAll; the password LiveData is
        // registered in slot 3.
        if ((dirtyFlags & 0xc8L) != 0) {


                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
                updateLiveDataRegistration(3, viewModelPassword);


                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    viewModelPasswordGetValue = viewModelPassword.getValue();
                }
        }
        // Mask 0xa0 is the click listener or invalidateAll. The link text, color and listener are
        // reapplied only then, and the view model plays no part.
        if ((dirtyFlags & 0xa0L) != 0) {

            // partLink receives the text view, the link string, a color resolved from resources
            // and the listener as copied at the start, which may be null.
            com.seldedex.ma2.custom.util.CustomDataBindingKt.partLink(this.forgottenLink, this.forgottenLink.getResources().getString(R.string.login_button_forgotten_link), androidx.databinding.ViewDataBinding.getColorFromResource(this.forgottenLink, R.color.custom_link_blue_23ABDD), onClicknForgottenLink);
        }
        // Bit 0x80 alone gates the fixed form setup: names, hints, description, length caps of 64
        // and 20 characters, input type, password toggle and the inverse listeners. None of these
        // depend on the view model.
        if ((dirtyFlags & 0x80L) != 0) {

            this.loginForm.setFormName(getRoot().getResources().getString(R.string.login_form_login_id_name));
            this.loginForm.setHint(getRoot().getResources().getString(R.string.login_form_login_id_hint));
            // The previous listener is passed together with the new one so the form's registration
            // can be swapped; it is null on the first pass.
            setBindingInverseListener(this.loginForm, mOldEventFormText147639508, loginFormformText);
            this.loginForm.setFormMaxLength(64);
            this.passwordForm.setFormName(getRoot().getResources().getString(R.string.login_form_password_name));
            this.passwordForm.setFormDescription(getRoot().getResources().getString(R.string.login_form_password_address_description));
            this.passwordForm.setHint(getRoot().getResources().getString(R.string.login_form_password_address_hint));
            this.passwordForm.setInputType(128);
            this.passwordForm.setPasswordToggleEnabled(true);
            setBindingInverseListener(this.passwordForm, mOldEventFormText2086943914, passwordFormformText);
            this.passwordForm.setFormMaxLength(20);
        }
        // Form text is pushed only after the fixed setup in the same pass has run.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.loginForm.setFormText(viewModelLoginIdGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            this.passwordForm.setFormText(viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // This is reached only when the 0xc2 block above ran, so the Integer being unboxed is
            // never null here.
            this.progressBar.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIShownIndicatorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // These are remembered so that a later invalidateAll pass hands the same listeners to
            // setBindingInverseListener as the old ones.
            this.mOldEventFormText147639508 = loginFormformText;
            this.mOldEventFormText2086943914 = passwordFormformText;
        }
        // The child forms execute last, so they apply the names, hints and text set on them
        // earlier in this pass.
        executeBindingsOn(loginForm);
        executeBindingsOn(passwordForm);
    }
    /**
     * Runs when the login form's property 9 changes and copies the form text into
     * viewModel.loginId; with no view model or no LiveData, the text is dropped. The setValue then
     * fires the slot 0 observer, which sets bit 0x1 and schedules a rebind that pushes the text
     * back into the form.
     */
    private ViewDataBinding.PropertyChangedInverseListener loginFormformText = new ViewDataBinding.PropertyChangedInverseListener(9) {
        @Override
        public void onChange() {
            // Inverse of viewModel.loginId.getValue()
            //         is loginForm.getFormText()
            java.lang.String callbackArg_0 = loginForm.getFormText();
            // viewModel
            com.seldedex.ma2.custom.view.LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.loginId
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLoginId = null;
            // viewModel.loginId != null
            boolean viewModelLoginIdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelLoginId = viewModel.getLoginId();

                viewModelLoginIdJavaLangObjectNull = (viewModelLoginId) != (null);
                if (viewModelLoginIdJavaLangObjectNull) {




                    viewModelLoginId.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Works like loginFormformText but writes passwordForm's text into viewModel.password, which
     * is observed in slot 3.
     */
    private ViewDataBinding.PropertyChangedInverseListener passwordFormformText = new ViewDataBinding.PropertyChangedInverseListener(9) {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            //         is passwordForm.getFormText()
            java.lang.String callbackArg_0 = passwordForm.getFormText();
            // viewModel
            com.seldedex.ma2.custom.view.LoginViewModel viewModel = mViewModel;
            // viewModel.password
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // Inverse Binding Event Handlers
    private InverseBindingListener mOldEventFormText147639508;
    /**
     * Both fields hold the listeners applied on the last invalidateAll pass and stay null until
     * the first executeBindings.
     */
    private InverseBindingListener mOldEventFormText2086943914;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginId
        flag 1 (0x2L): viewModel.iShownIndicator
        flag 2 (0x4L): loginForm
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): passwordForm
        flag 5 (0x20L): onClicknForgottenLink
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): invalidateAll
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.iShownIndicator.getValue()) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.iShownIndicator.getValue()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
