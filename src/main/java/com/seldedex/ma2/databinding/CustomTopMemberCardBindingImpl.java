/*
 * Turns the ten member-card variables into view state through a dirty-bit cycle. Each setter
 * stores its value, ORs its own bit from 0x1 to 0x200, notifies observers with its property id and
 * requests a rebind; setVariable routes the same ids to those setters. executeBindings snapshots
 * and clears the bits under the lock, then computes derived values such as unboxed ids, colours,
 * visibilities and strings only for groups whose bit or the invalidate-all bit 0x400 is set. It
 * then pushes those values to the views in blocks that test the same masks. Bits above 0x400 that
 * are set during a pass stay in a local copy and are not read again.
 */
package com.seldedex.ma2.databinding;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;

import com.seldedex.ma2.R;

public class CustomTopMemberCardBindingImpl extends CustomTopMemberCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only these four views are found by id; slots 1 to 12 belong to views with binding
        // expressions, which mapBindings locates without this table.
        sViewsWithIds.put(R.id.memberCardView, 13);
        sViewsWithIds.put(R.id.layoutCard, 14);
        sViewsWithIds.put(R.id.registerdShopView, 15);
        sViewsWithIds.put(R.id.registeredShopTitleView, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;

    public CustomTopMemberCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover indices 0 through 16, matching the highest id slot, 16 for
        // registeredShopTitleView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CustomTopMemberCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads a fixed slot, for example 10 for annotationTitleTextView and 14 for
        // layoutCard; a wrong index would hand the parent a different view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The tags of views with expressions are cleared once the views are captured, leaving them
        // free for other uses.
        this.annotationTitleTextView.setTag(null);
        this.annotationView.setTag(null);
        this.barcodeImageView.setTag(null);
        this.barcodeNumberTextView.setTag(null);
        this.cardImageView.setTag(null);
        this.maintenanceImageView.setTag(null);
        this.maintenanceMessage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Receives the date text and the red or brown accent colour but has no public field.
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        // Receives the registered shop text.
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.pointTextView.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        setRootTag(root);
        // Sets 0x400 so that the first pass evaluates every group, since every mask below includes
        // 0x400.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is flag 10; for example the test dirtyFlags & 0x401 is true either when
                // the card image changes or on a full invalidate.
                mDirtyFlags = 0x400L;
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
        // The numeric ids must match the ones each setter passes to notifyPropertyChanged; for
        // example 3 goes to the card image. A value of the wrong type throws ClassCastException,
        // and an unknown id returns false without changing anything.
        if (3 == variableId) {
            setCardImageResourceId((Integer) variable);
        }
        else if (14 == variableId) {
            setIsExpiredOliroDate((Boolean) variable);
        }
        else if (22 == variableId) {
            setRegisteredShop((String) variable);
        }
        else if (1 == variableId) {
            setBarcodeBitmap((Bitmap) variable);
        }
        else if (17 == variableId) {
            setOliroDate((String) variable);
        }
        else if (21 == variableId) {
            setPoint((String) variable);
        }
        else if (16 == variableId) {
            setLostPointMessage((String) variable);
        }
        else if (2 == variableId) {
            setBarcodeNumber((String) variable);
        }
        else if (4 == variableId) {
            setCardTextColorWhite((Boolean) variable);
        }
        else if (10 == variableId) {
            setHasBatkanri((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardImageResourceId(@Nullable Integer CardImageResourceId) {
        // The field is written before the bit is set, so the rebind that the flag triggers reads
        // the new value.
        this.mCardImageResourceId = CardImageResourceId;
        synchronized(this) {
            // The OR keeps bits that other setters set before the pending rebind ran.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners with the same id that setVariable uses for this variable.
        notifyPropertyChanged(3);
        // The rebind is only scheduled; calling several setters in a row still yields one
        // executeBindings pass.
        super.requestRebind();
    }
    @Override
    public void setIsExpiredOliroDate(@Nullable Boolean IsExpiredOliroDate) {
        this.mIsExpiredOliroDate = IsExpiredOliroDate;
        synchronized(this) {
            // Bit 0x2 drives the annotation text, the three accent colours, the maintenance image
            // and the background tint.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setRegisteredShop(@Nullable String RegisteredShop) {
        this.mRegisteredShop = RegisteredShop;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setBarcodeBitmap(@Nullable Bitmap BarcodeBitmap) {
        this.mBarcodeBitmap = BarcodeBitmap;
        synchronized(this) {
            // Bit 0x8 only affects barcodeImageView.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setOliroDate(@Nullable String OliroDate) {
        this.mOliroDate = OliroDate;
        synchronized(this) {
            // Bit 0x10 drives the annotationView visibility and the date text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setPoint(@Nullable String Point) {
        this.mPoint = Point;
        synchronized(this) {
            // For example, after setPoint, executeBindings sees only 0x20, so just the 0x420 block
            // runs and only pointTextView's text is set.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setLostPointMessage(@Nullable String LostPointMessage) {
        this.mLostPointMessage = LostPointMessage;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setBarcodeNumber(@Nullable String BarcodeNumber) {
        this.mBarcodeNumber = BarcodeNumber;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setCardTextColorWhite(@Nullable Boolean CardTextColorWhite) {
        this.mCardTextColorWhite = CardTextColorWhite;
        synchronized(this) {
            // Bit 0x100 recolours four text views together.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setHasBatkanri(@Nullable Boolean HasBatkanri) {
        this.mHasBatkanri = HasBatkanri;
        synchronized(this) {
            // Bit 0x200 toggles four visibilities together.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Working on a local copy lets the pass OR in branch bits without touching the shared
        // field.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The field is cleared inside the lock, so a setter that runs during the pass sets its
            // bit again and triggers another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        // Fields are read once into locals, so each group in this pass works from the same values.
        java.lang.Integer cardImageResourceId = mCardImageResourceId;
        java.lang.Boolean isExpiredOliroDate = mIsExpiredOliroDate;
        java.lang.String registeredShop = mRegisteredShop;
        android.graphics.Bitmap barcodeBitmap = mBarcodeBitmap;
        java.lang.String oliroDate = mOliroDate;
        java.lang.String point = mPoint;
        java.lang.String lostPointMessage = mLostPointMessage;
        java.lang.String barcodeNumber = mBarcodeNumber;
        java.lang.Boolean cardTextColorWhite = mCardTextColorWhite;
        java.lang.Boolean hasBatkanri = mHasBatkanri;

        // These defaults are used only when a group is skipped, and its apply block is skipped
        // under the same mask, so they never reach a view.
        int androidxDatabindingViewDataBindingSafeUnboxCardImageResourceId = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown5 = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewAndroidStringTopMemberCardAnnotationExpiredViewAndroidStringTopMemberCardAnnotationWithin1 = null;
        int oliroDateJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack2 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack5 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewINVISIBLEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0x401L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(cardImageResourceId)
                androidxDatabindingViewDataBindingSafeUnboxCardImageResourceId = androidx.databinding.ViewDataBinding.safeUnbox(cardImageResourceId);
        }
        if ((dirtyFlags & 0x402L) != 0) {

                // A null Boolean unboxes to false, so the unexpired branch is taken.
                boolean androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate = androidx.databinding.ViewDataBinding.safeUnbox(isExpiredOliroDate);
        // These branch bits record which side was taken; nothing later in this method reads them.
        if((dirtyFlags & 0x402L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x10000000L;
                    dirtyFlags |= 0x400000000L;
            }
            else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x8000000L;
                    dirtyFlags |= 0x200000000L;
            }
        }

                // read androidx.databinding.ViewDataBinding.safeUnbox(isExpiredOliroDate) ? @color/custom_accent_red_532F0A : @color/custom_accent_brown_532F0A
                androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown = ((androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) ? (getColorFromResource(mboundView11, R.color.custom_accent_red_532F0A)) : (getColorFromResource(mboundView11, R.color.custom_accent_brown_532F0A)));
                // The maintenance image is VISIBLE only when the date is expired, and GONE (taking
                // no space) otherwise.
                androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown1 = ((androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) ? (getColorFromResource(annotationTitleTextView, R.color.custom_accent_red_532F0A)) : (getColorFromResource(annotationTitleTextView, R.color.custom_accent_brown_532F0A)));
                androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown5 = ((androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) ? (getColorFromResource(annotationView, R.color.custom_accent_red_532F0A)) : (getColorFromResource(annotationView, R.color.custom_accent_brown_532F0A)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isExpiredOliroDate) ? @string/top_member_card_annotation_expired : @string/top_member_card_annotation_within
                androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewAndroidStringTopMemberCardAnnotationExpiredViewAndroidStringTopMemberCardAnnotationWithin1 = ((androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDate) ? (annotationTitleTextView.getResources().getString(R.string.top_member_card_annotation_expired)) : (annotationTitleTextView.getResources().getString(R.string.top_member_card_annotation_within)));
        }
        if ((dirtyFlags & 0x410L) != 0) {
                // Only null hides the annotation; for example, an empty string "" still gives
                // VISIBLE and shows empty text.
                if(oliroDate == null) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }

                // read (oliroDate == null) ? (View.GONE) : (View.VISIBLE)
                oliroDateJavaLangObjectNullViewGONEViewVISIBLE = ((oliroDate == null) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x500L) != 0) {

                // A null value unboxes to false, so black is chosen.
                boolean androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite = androidx.databinding.ViewDataBinding.safeUnbox(cardTextColorWhite);
        if((dirtyFlags & 0x500L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite) {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000000L;
                    dirtyFlags |= 0x100000000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x80000000L;
            }
        }

                // read androidx.databinding.ViewDataBinding.safeUnbox(cardTextColorWhite) ? @color/white : @color/black
                androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack5 = ((androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite) ? (getColorFromResource(textView3, R.color.white)) : (getColorFromResource(textView3, R.color.black)));
                androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack1 = ((androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite) ? (getColorFromResource(maintenanceMessage, R.color.white)) : (getColorFromResource(maintenanceMessage, R.color.black)));
                androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack2 = ((androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite) ? (getColorFromResource(pointTextView, R.color.white)) : (getColorFromResource(pointTextView, R.color.black)));
                androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhite = ((androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhite) ? (getColorFromResource(textView2, R.color.white)) : (getColorFromResource(textView2, R.color.black)));
        }
        if ((dirtyFlags & 0x600L) != 0) {

                // A null value unboxes to false, which leaves the point texts visible and hides
                // the maintenance message.
                boolean androidxDatabindingViewDataBindingSafeUnboxHasBatkanri = androidx.databinding.ViewDataBinding.safeUnbox(hasBatkanri);
        if((dirtyFlags & 0x600L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxHasBatkanri) {
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x4000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x2000000L;
            }
        }

                // read (androidx.databinding.ViewDataBinding.safeUnbox(hasBatkanri)) ? (View.INVISIBLE) : (View.VISIBLE)
                androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewINVISIBLEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHasBatkanri) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read (androidx.databinding.ViewDataBinding.safeUnbox(hasBatkanri)) ? (View.VISIBLE) : (View.INVISIBLE)
                androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHasBatkanri) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x600L) != 0) {

            // maintenanceMessage takes the opposite visibility to the three point text views, so
            // exactly one side is shown.
            this.maintenanceMessage.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewVISIBLEViewINVISIBLE);
            this.pointTextView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewINVISIBLEViewVISIBLE);
            this.textView2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewINVISIBLEViewVISIBLE);
            this.textView3.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasBatkanriViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x500L) != 0) {

            // Every colour is applied inside one mask block, so a partial update cannot mix white
            // and black.
            this.maintenanceMessage.setTextColor(androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack1);
            this.pointTextView.setTextColor(androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack2);
            this.textView2.setTextColor(androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhite);
            this.textView3.setTextColor(androidxDatabindingViewDataBindingSafeUnboxCardTextColorWhiteViewColorWhiteViewColorBlack5);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            // TextViewBindingAdapter.setText leaves the view unchanged when the new text equals
            // the current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.annotationTitleTextView, androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewAndroidStringTopMemberCardAnnotationExpiredViewAndroidStringTopMemberCardAnnotationWithin1);
            this.annotationTitleTextView.setTextColor(androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown1);
            this.maintenanceImageView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewVISIBLEViewGONE);
            this.mboundView11.setTextColor(androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown);
            // setBackgroundTintList exists only from API 21, so older devices keep the layout's
            // background without a tint.
            if (getBuildSdkInt() >= 21) {
                // The single colour int is wrapped as a ColorStateList that is used for every
                // state.
                this.annotationView.setBackgroundTintList(Converters.convertColorToColorStateList(androidxDatabindingViewDataBindingSafeUnboxIsExpiredOliroDateViewColorRedViewColorBrown5));
            }
        }
        if ((dirtyFlags & 0x408L) != 0) {

            // The bitmap is passed through exactly as it was set.
            this.barcodeImageView.setImageBitmap(barcodeBitmap);
        }
        if ((dirtyFlags & 0x480L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.barcodeNumberTextView, barcodeNumber);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // With a null id this receives 0, the value from safeUnbox.
            this.cardImageView.setImageResource(androidxDatabindingViewDataBindingSafeUnboxCardImageResourceId);
        }
        if ((dirtyFlags & 0x404L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, registeredShop);
        }
        if ((dirtyFlags & 0x410L) != 0) {

            // Visibility and text both come from the date, while this view's colour is set under
            // the expired-flag mask.
            this.annotationView.setVisibility(oliroDateJavaLangObjectNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, oliroDate);
        }
        if ((dirtyFlags & 0x420L) != 0) {

            // Only the text is set here; the visibility and colour of this view follow their own
            // flags.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pointTextView, point);
        }
        if ((dirtyFlags & 0x440L) != 0) {

            // textView3 takes this text, with its visibility and colour managed under the 0x600
            // and 0x500 masks.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, lostPointMessage);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardImageResourceId
        flag 1 (0x2L): isExpiredOliroDate
        flag 2 (0x4L): registeredShop
        flag 3 (0x8L): barcodeBitmap
        flag 4 (0x10L): oliroDate
        flag 5 (0x20L): point
        flag 6 (0x40L): lostPointMessage
        flag 7 (0x80L): barcodeNumber
        flag 8 (0x100L): cardTextColorWhite
        flag 9 (0x200L): hasBatkanri
        flag 10 (0x400L): null
    flag mapping end*/
}
