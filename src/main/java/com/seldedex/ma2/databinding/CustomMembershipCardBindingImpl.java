/*
 * Binds a nullable member-info object onto a membership card layout that includes a second card
 * binding, and copies each member value into that included binding. Setting the info sets a dirty
 * bit and requests a rebind. executeBindings later copies and clears the bits, reads the info
 * once, hides the whole card when it is null, and pushes every value down before running the
 * included binding's own pending work. Invalidation, pending checks and the lifecycle owner are
 * all passed on to the included binding, so the two stay in step.
 */
package com.seldedex.ma2.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.seldedex.ma2.R;
import com.seldedex.ma2.custom.view.TopViewModel;

public class CustomMembershipCardBindingImpl extends CustomMembershipCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are five binding slots: slot 0 is the root layout, slot 1 the included card, and
        // slots 2 to 4 the id-mapped views listed below. mapBindings fills an array of this size.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The root (slot 0) includes custom_top_member_card, whose binding goes into slot 1 and is
        // cast to CustomTopMemberCardBinding in the constructor.
        sIncludes.setIncludes(0, 
            new String[] {"custom_top_member_card"},
            new int[] {1},
            new int[] { R.layout.custom_top_member_card });
        // These views are found by id: the two guidelines and the close button, at the slot
        // indices the constructor casts from.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 2);
        sViewsWithIds.put(R.id.guideline_bottom, 3);
        sViewsWithIds.put(R.id.close_btn, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CustomMembershipCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the five-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CustomMembershipCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the included card binding is the only observed field,
        // and onFieldChange sees it as local field 0.
        super(bindingComponent, root, 1
            , (AppCompatImageView) bindings[4]
            , (Guideline) bindings[3]
            , (Guideline) bindings[2]
            , (CustomTopMemberCardBinding) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the included binding as a child, so its changes reach onFieldChange and it can
        // be driven from this binding.
        setContainedBinding(this.memberMemberView);
        setRootTag(root);
        // Starts with the invalidate-all bit, so the first executeBindings pushes whatever info is
        // current.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means invalidate all; it replaces earlier bits rather than ORing with
                // them, because it already covers them.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well; without this its views would keep stale
        // values after a full refresh.
        memberMemberView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // flushes it.
        if (memberMemberView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted, the same id that setDisplayMemberInfo notifies. A value
        // of another type fails the cast with ClassCastException, and any other id returns false.
        if (5 == variableId) {
            setDisplayMemberInfo((TopViewModel.DispMemberInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDisplayMemberInfo(@Nullable TopViewModel.DispMemberInfo DisplayMemberInfo) {
        this.mDisplayMemberInfo = DisplayMemberInfo;
        synchronized(this) {
            // Bit 0x2 marks the info as changed; the lock keeps this OR from racing with the
            // copy-and-clear in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so both observe under the same lifecycle.
        memberMemberView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the included card binding.
            case 0 :
                return onChangeMemberMemberView((CustomTopMemberCardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMemberMemberView(CustomTopMemberCardBinding MemberMemberView, int fieldId) {
        // Only field id 0 from the included binding sets bit 0x1, and returning true reports that
        // the change affects this binding. That bit alone does not recopy the member values.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a setter that runs meanwhile sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer memberMemberViewMemberCardImageResourceId = null;
        Bitmap memberMemberViewBarcodeBitmap = null;
        boolean memberMemberViewHasBatkanri = false;
        String memberMemberViewLostPointMessage = null;
        boolean memberMemberViewCardTextColorWhite = false;
        String memberMemberViewBarcodeNumber = null;
        String memberMemberViewRegisteredShopName = null;
        boolean memberMemberViewIsExpiredOliroDate = false;
        int displayMemberInfoJavaLangObjectNullViewVISIBLEViewGONE = 0;
        String memberMemberViewOliroDate = null;
        String memberMemberViewPoint = null;
        // The field is read once, so a concurrent setDisplayMemberInfo cannot swap the object
        // partway through this pass.
        TopViewModel.DispMemberInfo displayMemberInfo = mDisplayMemberInfo;

        // Mask 0x6 covers info-changed (0x2) and invalidate-all (0x4). A change from the included
        // binding alone (0x1) skips this block.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null info every local keeps its default (null or false), and the block
                // below pushes those defaults to the included card.
                if (displayMemberInfo != null) {
                    // read
                    memberMemberViewMemberCardImageResourceId = displayMemberInfo.getMemberCardImageResourceId();
                    memberMemberViewBarcodeBitmap = displayMemberInfo.getBarcodeBitmap();
                    memberMemberViewHasBatkanri = displayMemberInfo.getHasBatkanri();
                    memberMemberViewLostPointMessage = displayMemberInfo.getLostPointMessage();
                    memberMemberViewCardTextColorWhite = displayMemberInfo.getCardTextColorWhite();
                    memberMemberViewBarcodeNumber = displayMemberInfo.getBarcodeNumber();
                    memberMemberViewRegisteredShopName = displayMemberInfo.getRegisteredShopName();
                    memberMemberViewIsExpiredOliroDate = displayMemberInfo.isExpiredOliroDate();
                    memberMemberViewOliroDate = displayMemberInfo.getOliroDate();
                    memberMemberViewPoint = displayMemberInfo.getPoint();
                }


                // read displayMemberInfo != null
                boolean displayMemberInfoJavaLangObjectNull = false;


                displayMemberInfoJavaLangObjectNull = (displayMemberInfo) != (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(displayMemberInfoJavaLangObjectNull) {
                            // Bits 0x10 and 0x8 only record, in the local copy, which side of the
                            // null test was taken.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // read displayMemberInfo != null ? View.VISIBLE : View.GONE
                displayMemberInfoJavaLangObjectNullViewVISIBLEViewGONE = ((displayMemberInfoJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Visibility and all ten card values are set together, so a new info object replaces
            // every value, nulls included.
            this.mboundView0.setVisibility(displayMemberInfoJavaLangObjectNullViewVISIBLEViewGONE);
            this.memberMemberView.setBarcodeBitmap(memberMemberViewBarcodeBitmap);
            this.memberMemberView.setBarcodeNumber(memberMemberViewBarcodeNumber);
            this.memberMemberView.setCardImageResourceId(memberMemberViewMemberCardImageResourceId);
            this.memberMemberView.setCardTextColorWhite(memberMemberViewCardTextColorWhite);
            this.memberMemberView.setHasBatkanri(memberMemberViewHasBatkanri);
            this.memberMemberView.setIsExpiredOliroDate(memberMemberViewIsExpiredOliroDate);
            this.memberMemberView.setLostPointMessage(memberMemberViewLostPointMessage);
            this.memberMemberView.setOliroDate(memberMemberViewOliroDate);
            this.memberMemberView.setPoint(memberMemberViewPoint);
            this.memberMemberView.setRegisteredShop(memberMemberViewRegisteredShopName);
        }
        // Runs at the end of every pass whatever the bits are, so values just set on the included
        // binding take effect in this same pass.
        executeBindingsOn(memberMemberView);
    }
}
