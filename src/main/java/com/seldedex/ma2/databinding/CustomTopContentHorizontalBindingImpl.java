/*
 * Concrete binding for the horizontal content section. Each of the three setters stores its value
 * (title, click listener or hidden-more flag) and ORs in its own dirty bit. executeBindings copies
 * and clears the bits, then updates only the views whose own bit or the invalidate-all bit is set.
 * The title goes to titleTextView, the listener to moreTextView, and the flag to moreTextView's
 * visibility; moreImageView and the RecyclerView are mapped but not bound.
 */
package com.seldedex.ma2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.seldedex.ma2.R;

public class CustomTopContentHorizontalBindingImpl extends CustomTopContentHorizontalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these two views are found by id; the root, title text and more text come from their
        // binding tags as slots 0, 1 and 2.
        sViewsWithIds.put(R.id.moreImageView, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public CustomTopContentHorizontalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CustomTopContentHorizontalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The tags used to locate the bound views are cleared once mapping is done.
        this.mboundView0.setTag(null);
        this.moreTextView.setTag(null);
        this.titleTextView.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit 0x8 over the all-ones initial value, so the first pass
        // applies all three values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 23, 19 and 11 are the ones the matching setters notify. A value of the wrong type
        // fails the cast, and any other id returns false.
        if (23 == variableId) {
            setTitleText((String) variable);
        }
        else if (19 == variableId) {
            setOnMoreClickListener((View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setHiddenMore((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            // Bit 0x1 stands for the title and selects only the setText step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setOnMoreClickListener(@Nullable View.OnClickListener OnMoreClickListener) {
        this.mOnMoreClickListener = OnMoreClickListener;
        synchronized(this) {
            // Bit 0x2 stands for the listener and selects only the setOnClickListener step.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setHiddenMore(@Nullable Boolean HiddenMore) {
        this.mHiddenMore = HiddenMore;
        synchronized(this) {
            // Bit 0x4 stands for the flag and selects only the visibility step.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during binding leaves its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String titleText = mTitleText;
        View.OnClickListener onMoreClickListener = mOnMoreClickListener;
        int hiddenMoreViewGONEViewVISIBLE = 0;
        Boolean hiddenMore = mHiddenMore;

        // Mask 0xc covers hidden-more (0x4) and invalidate-all (0x8).
        if ((dirtyFlags & 0xcL) != 0) {



                // read hiddenMore
                boolean androidxDatabindingViewDataBindingSafeUnboxHiddenMore = false;


                // safeUnbox turns null into false, so an unset flag keeps the more text visible.
                androidxDatabindingViewDataBindingSafeUnboxHiddenMore = ViewDataBinding.safeUnbox(hiddenMore);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHiddenMore) {
                        // Bits 0x20 and 0x10 only record, in the local copy, which branch was
                        // taken.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read hiddenMore ? View.GONE : View.VISIBLE
                hiddenMoreViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHiddenMore) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.moreTextView.setVisibility(hiddenMoreViewGONEViewVISIBLE);
        }
        // Mask 0xa covers the listener (0x2) and invalidate-all.
        if ((dirtyFlags & 0xaL) != 0) {

            this.moreTextView.setOnClickListener(onMoreClickListener);
        }
        // Mask 0x9 covers the title (0x1) and invalidate-all; a null title is passed on as it is.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.titleTextView, titleText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleText
        flag 1 (0x2L): onMoreClickListener
        flag 2 (0x4L): hiddenMore
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): hiddenMore ? View.GONE : View.VISIBLE
        flag 5 (0x20L): hiddenMore ? View.GONE : View.VISIBLE
    flag mapping end*/
}
