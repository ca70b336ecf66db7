/*
 * Implements the form binding by keeping a bit mask of which bindable values changed, then pushing
 * only those values into the views on the next rebind. Each setter stores its value, sets its own
 * bit under the object lock, notifies observers with its property id and requests a rebind.
 * executeBindings later takes and clears the mask, then updates the label texts, the edit text's
 * text, hint, input type and maximum length, and the layout's end icon. Text typed into the edit
 * text flows back through an inverse listener into setFormText, which makes formText a two-way
 * value.
 */
package com.seldedex.ma2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CustomFormBindingImpl extends CustomFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Both stay null, so mapBindings is given no included layouts and no extra id-to-slot map.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * The edit text inside the TextInputLayout. It has no public field and is reached only through
     * this binding.
     */
    @NonNull
    private final TextInputEditText mboundView4;

    public CustomFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated tree into a five-slot array that the private constructor reads by
        // index: 0 is the root, 1 the name label, 2 the description label, 3 the input layout and
        // 4 the edit text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CustomFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextInputLayout) bindings[3]
            );
        // Resets every mapped view's tag to null, then setRootTag stores this binding on the root
        // so the binding can be found again from that view.
        this.descriptionTextView.setTag(null);
        this.fromNameTextView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.textInputLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first rebind pushes every current value and attaches
        // the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than ORing into it: bit 0x80 alone makes every check in
                // executeBindings pass, because each mask there includes it.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one left by a setter whose rebind has not yet run, means the
            // views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps a property id to its setter; the ids match the ones each setter passes to
        // notifyPropertyChanged, so id 12, for example, reaches setHint. An unknown id returns
        // false and changes nothing. A value of the wrong type fails its cast, and null passed for
        // id 7 fails unboxing to int.
        if (13 == variableId) {
            setInputType((Integer) variable);
        }
        else if (6 == variableId) {
            setFormDescription((String) variable);
        }
        else if (9 == variableId) {
            setFormText((String) variable);
        }
        else if (7 == variableId) {
            setFormMaxLength((int) variable);
        }
        else if (8 == variableId) {
            setFormName((String) variable);
        }
        else if (20 == variableId) {
            setPasswordToggleEnabled((Boolean) variable);
        }
        else if (12 == variableId) {
            setHint((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInputType(@Nullable Integer InputType) {
        this.mInputType = InputType;
        synchronized(this) {
            // Each setter owns one bit, listed in the flag mapping at the end of the class. The
            // lock guards the mask because executeBindings reads and clears it under the same
            // lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setFormDescription(@Nullable String FormDescription) {
        this.mFormDescription = FormDescription;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setFormText(@Nullable String FormText) {
        // The login form binds formText two ways: an unchanged value must not notify again, or
        // the parent's inverse listener and this setter call each other for ever.
        if (java.util.Objects.equals(this.mFormText, FormText)) return;
        this.mFormText = FormText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setFormMaxLength(int FormMaxLength) {
        // This value is an int, so unlike the others it can never be null when it reaches
        // setMaxLength.
        this.mFormMaxLength = FormMaxLength;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setFormName(@Nullable String FormName) {
        this.mFormName = FormName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setPasswordToggleEnabled(@Nullable Boolean PasswordToggleEnabled) {
        this.mPasswordToggleEnabled = PasswordToggleEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setHint(@Nullable String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the mask and clears it in one locked step. A setter that runs during the rest
        // of this method sets a fresh bit and gets its own later rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field once into a local so that every view in this pass sees the same values.
        java.lang.Integer inputType = mInputType;
        java.lang.String formDescription = mFormDescription;
        java.lang.String formText = mFormText;
        int formMaxLength = mFormMaxLength;
        java.lang.String formName = mFormName;
        java.lang.Boolean passwordToggleEnabled = mPasswordToggleEnabled;
        java.lang.String hint = mHint;
        boolean androidxDatabindingViewDataBindingSafeUnboxPasswordToggleEnabled = false;
        boolean inputTypeJavaLangObjectNull = false;
        int textInputLayoutEndIconMode = 0;
        int inputType2 = 0;

        // 0x81 matches when inputType changed or everything is invalid. The null test here feeds
        // the fallback below.
        if ((dirtyFlags & 0x81L) != 0) {
            inputTypeJavaLangObjectNull = (inputType) == (null);
            if ((dirtyFlags & 0x81L) != 0) {
                if (inputTypeJavaLangObjectNull) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset toggle gives END_ICON_NONE.
            // For example, setPasswordToggleEnabled(true) sets 0x20, this 0xa0 test matches, and
            // the layout gets END_ICON_PASSWORD_TOGGLE.
            androidxDatabindingViewDataBindingSafeUnboxPasswordToggleEnabled = ViewDataBinding.safeUnbox(passwordToggleEnabled);
            if ((dirtyFlags & 0xa0L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxPasswordToggleEnabled) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            textInputLayoutEndIconMode = androidxDatabindingViewDataBindingSafeUnboxPasswordToggleEnabled ? TextInputLayout.END_ICON_PASSWORD_TOGGLE : TextInputLayout.END_ICON_NONE;
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // no input type given: falls back to 32
            inputType2 = inputTypeJavaLangObjectNull ? 32 : inputType.intValue();
        }
        // Each update runs only when its own bit or 0x80 is set. For example, after
        // setFormDescription alone the mask is 0x2, so only this call runs and the other views
        // keep their content.
        if ((dirtyFlags & 0x82L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionTextView, formDescription);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            TextViewBindingAdapter.setText(this.fromNameTextView, formName);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // This also runs after the user types, because the inverse listener calls setFormText,
            // which sets bit 0x4 when the text differs.
            TextViewBindingAdapter.setText(this.mboundView4, formText);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.mboundView4.setHint(hint);
        }
        // The SDK check keeps setInputType off builds below level 3. The value is the given type,
        // or the fallback when none was given.
        if ((dirtyFlags & 0x81L) != 0 && ViewDataBinding.getBuildSdkInt() >= 3) {
                this.mboundView4.setInputType(inputType2);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setMaxLength(this.mboundView4, formMaxLength);
        }
        // Attaches the text watcher only on a full invalidation, so an ordinary rebind does not
        // attach it again. The watcher's only active callback is the inverse listener.
        if ((dirtyFlags & 0x80L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.textInputLayout.setEndIconMode(textInputLayoutEndIconMode);
        }
    }
    // writes the edited text back into formText
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);
            java.lang.String formText = mFormText;
            setFormText(callbackArg_0);
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inputType
        flag 1 (0x2L): formDescription
        flag 2 (0x4L): formText
        flag 3 (0x8L): formMaxLength
        flag 4 (0x10L): formName
        flag 5 (0x20L): passwordToggleEnabled
        flag 6 (0x40L): hint
        flag 7 (0x80L): null
    flag mapping end*/
}
