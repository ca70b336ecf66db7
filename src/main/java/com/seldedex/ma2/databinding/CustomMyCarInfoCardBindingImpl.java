/*
 * Implements the card binding by mapping view IDs to slots in an array that mapBindings fills from
 * the root view. The static table gives each ID its slot, and the private constructor hands those
 * slots to the base fields by index. Because it has no variables or observed fields, the dirty
 * flag is the only state: it is set in invalidateAll and cleared in executeBindings.
 */
package com.seldedex.ma2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

public class CustomMyCarInfoCardBindingImpl extends CustomMyCarInfoCardBinding  {

    /**
     * Stays null because this binding maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root, the CardView passed as bindings[0].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_header_layout, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.card_header_text, 3);
        sViewsWithIds.put(R.id.season_message, 4);
        sViewsWithIds.put(R.id.first_label, 5);
        sViewsWithIds.put(R.id.first_text, 6);
        sViewsWithIds.put(R.id.second_label, 7);
        sViewsWithIds.put(R.id.second_text, 8);
        sViewsWithIds.put(R.id.third_label, 9);
        sViewsWithIds.put(R.id.third_text, 10);
        sViewsWithIds.put(R.id.recommend_message, 11);
        sViewsWithIds.put(R.id.button, 12);
    }

    public CustomMyCarInfoCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots are needed: the root plus the twelve IDs in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CustomMyCarInfoCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields, so no observables are registered and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[12]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the layout tag on the root card, and setRootTag then links the root view to this
        // binding.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used because this binding has no variables that could change
                // separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A fresh instance starts with all bits set, but the constructor's invalidateAll call
            // replaces that with 0x1, so a rebind is pending until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing, since this class has no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because no observed fields exist that could change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is all that is needed to
            // make hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
