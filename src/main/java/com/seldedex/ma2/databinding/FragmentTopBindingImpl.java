/*
 * Binds the top screen's layout to a view model. It finds 25 views, three of them included
 * sub-layouts, and watches five LiveData values from the model to set visibilities, a horizontal
 * margin and two section titles. Every change sets a bit in a shared dirty mask while holding this
 * object's lock. executeBindings then takes and clears that mask, and it recomputes only the
 * blocks whose masks overlap it. invalidateAll sets bit 0x400, which forces every block, and the
 * three included bindings share this binding's invalidation, lifecycle owner and binding pass.
 */
package com.seldedex.ma2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;
import com.seldedex.ma2.custom.util.CustomDataBindingKt;

public class FragmentTopBindingImpl extends FragmentTopBinding {

    /**
     * Lists the includes inside the view at bindings index 1: the login layout goes to slot 5 and
     * two copies of the horizontal content layout go to slots 6 and 7. The size 25 matches the
     * array that mapBindings fills in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to fixed slots 8 to 24 of the bindings array. Slots 0 to 4 appear in neither
     * table, and mapBindings fills them from the layout's own tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1,
            new String[] {"custom_top_login", "custom_top_content_horizontal", "custom_top_content_horizontal"},
            new int[] {5, 6, 7},
            new int[] {R.layout.custom_top_login, R.layout.custom_top_content_horizontal, R.layout.custom_top_content_horizontal});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineStart, 8);
        sViewsWithIds.put(R.id.guidelineEnd, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.toolbar_container, 11);
        sViewsWithIds.put(R.id.push_button, 12);
        sViewsWithIds.put(R.id.button_larges, 13);
        sViewsWithIds.put(R.id.reservation_work, 14);
        sViewsWithIds.put(R.id.my_car_info_item, 15);
        sViewsWithIds.put(R.id.button_normals, 16);
        sViewsWithIds.put(R.id.flyer_item, 17);
        sViewsWithIds.put(R.id.shop_online_item, 18);
        sViewsWithIds.put(R.id.shop_locator_item, 19);
        sViewsWithIds.put(R.id.twitter_button, 20);
        sViewsWithIds.put(R.id.youtube_button, 21);
        sViewsWithIds.put(R.id.line_button, 22);
        sViewsWithIds.put(R.id.button_rakuten_point, 23);
        sViewsWithIds.put(R.id.btn_member_card, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView0 is the root and mboundView1 is the container that holds the includes. The shown
     * code uses both only to clear their tags in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 25-slot array with each view at the
        // index given by sIncludes, sViewsWithIds or its tag. The private constructor then casts
        // each slot to its expected type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local observer slots, matching field ids 0 to 7 in onFieldChange.
        // If a view in the layout has a different type than its cast expects, a ClassCastException
        // is thrown here.
        super(bindingComponent, root, 8
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.FrameLayout) bindings[3]
            , (com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding) bindings[7]
            , (com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding) bindings[6]
            , (com.seldedex.ma2.custom.view.TopItemButtonView) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[22]
            , (com.seldedex.ma2.custom.view.TopItemButtonView) bindings[15]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.seldedex.ma2.custom.view.TopItemButtonView) bindings[14]
            , (com.seldedex.ma2.custom.view.TopItemButtonView) bindings[19]
            , (com.seldedex.ma2.custom.view.TopItemButtonView) bindings[18]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[20]
            , (com.seldedex.ma2.databinding.CustomTopLoginBinding) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[21]
            );
        this.containerBannerTop.setTag(null);
        // setContainedBinding makes this binding the container of each included binding.
        setContainedBinding(this.contentsContent);
        setContainedBinding(this.couponContents);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        this.pushBadge.setTag(null);
        setContainedBinding(this.unLoggedInView);
        // setRootTag attaches this binding to the root view. invalidateAll comes last because it
        // uses the included bindings assigned by super and schedules the first binding pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the whole mask with 0x400 instead of OR-ing it in, which also discards the all-ones
     * starting value on the first call from the constructor. Every block mask in executeBindings
     * contains 0x400, so the next pass recomputes every value and also sets the section titles,
     * which happens at no other time.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        unLoggedInView.invalidateAll();
        couponContents.invalidateAll();
        contentsContent.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this object's mask has any bit set or any of the three included
     * bindings has pending work. The lock covers only the read of this object's mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (unLoggedInView.hasPendingBindings()) {
            return true;
        }
        if (couponContents.hasPendingBindings()) {
            return true;
        }
        if (contentsContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes variable id 15 to setIsVisibleCoupon and id 24 to setViewModel, and returns false for
     * any other id so the caller knows the variable does not belong here. A value of the wrong
     * type fails with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setIsVisibleCoupon((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setViewModel((com.seldedex.ma2.custom.view.TopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsVisibleCoupon(@Nullable java.lang.Boolean IsVisibleCoupon) {
        // Unlike setViewModel, this sets no dirty bit and requests no rebind.
        this.mIsVisibleCoupon = IsVisibleCoupon;
    }

    /**
     * Bit 0x200 is in every view-model block mask, so the next pass re-reads each LiveData from
     * the new model and moves the observer registrations to it. With null, nothing is read and
     * every boolean counts as false, so the views show the logged-out, hidden state. The change is
     * also announced under id 24, the same id setVariable uses.
     */
    @Override
    public void setViewModel(@Nullable com.seldedex.ma2.custom.view.TopViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the three included bindings so that their LiveData observers follow
     * the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        unLoggedInView.setLifecycleOwner(lifecycleOwner);
        couponContents.setLifecycleOwner(lifecycleOwner);
        contentsContent.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slots 0, 1, 2, 4 and 5 match the ids that executeBindings passes to
     * updateLiveDataRegistration, and slots 3, 6 and 7 are the included bindings. Returning true
     * tells the base class that the change needs a rebind, and any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContentList((androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.content.Content>>) object, fieldId);
            case 1 :
                return onChangeViewModelCouponList((androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.coupon.Coupon>>) object, fieldId);
            case 2 :
                return onChangeViewModelIsLoginState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeContentsContent((com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding) object, fieldId);
            case 4 :
                return onChangeViewModelIShownIndicator((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelExistsNotification((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeUnLoggedInView((com.seldedex.ma2.databinding.CustomTopLoginBinding) object, fieldId);
            case 7 :
                return onChangeCouponContents((com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to field id 0, the whole-object change id such as a new LiveData
     * value, and sets the one bit listed in the flag mapping at the end of the class.
     */
    private boolean onChangeViewModelContentList(androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.content.Content>> ViewModelContentList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is part of mask 0x606, so a new coupon list also re-reads the login state, because
     * coupon visibility depends on both.
     */
    private boolean onChangeViewModelCouponList(androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.coupon.Coupon>> ViewModelCouponList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoginState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLoginState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8 for the contents include. That include's own views are refreshed by
     * executeBindingsOn at the end of each pass.
     */
    private boolean onChangeContentsContent(com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding ContentsContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIShownIndicator(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIShownIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExistsNotification(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelExistsNotification, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUnLoggedInView(com.seldedex.ma2.databinding.CustomTopLoginBinding UnLoggedInView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCouponContents(com.seldedex.ma2.databinding.CustomTopContentHorizontalBinding CouponContents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared in one locked step. A change that arrives during this
        // pass sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The outputs start at defaults (0 is View.VISIBLE, false and 0.0f) and are overwritten
        // only inside blocks whose bits are set. Each output reaches its view only under the same
        // mask that computed it.
        com.seldedex.ma2.custom.view.TopViewModel viewModel = mViewModel;
        java.util.List viewModelCouponListGetValue = null;
        int contentsContentVisibility = 0;
        boolean viewModelIsLoginStateGetValue = false;
        float containerBannerTopMargin = 0.0f;
        int unLoggedInViewVisibility = 0;
        int progressBarVisibility = 0;
        int pushBadgeVisibility = 0;
        boolean viewModelCouponListGetValueIsNotEmpty = false;
        int couponContentsVisibility = 0;

        // 0x637 is the union of the block masks below. A pass started only by an included
        // binding's bit (0x8, 0x40 or 0x80) therefore skips all view-model reads.
        if ((dirtyFlags & 0x637L) != 0) {

            // This block runs on invalidation, on a new view model or on a content-list change
            // (0x400, 0x200 or 0x1).
            if ((dirtyFlags & 0x601L) != 0) {
                androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.content.Content>> viewModelContentList = null;
                java.util.List<com.seldedex.ma2.content.Content> viewModelContentListGetValue = null;
                boolean viewModelContentListGetValueIsEmpty = false;

                if (viewModel != null) {
                    // read viewModel.contentList
                    viewModelContentList = viewModel.getContentList();
                }
                // Registering in slot 0 moves the observer to the current LiveData, or drops it
                // when there is none. Later values then come back through case 0 of onFieldChange.
                updateLiveDataRegistration(0, viewModelContentList);

                if (viewModelContentList != null) {
                    // read viewModel.contentList.getValue()
                    viewModelContentListGetValue = viewModelContentList.getValue();
                }
                // A null list counts as not empty, so the contents section stays VISIBLE until an
                // empty list arrives. For example, an empty list gives GONE and a list of three
                // items gives VISIBLE.
                if (viewModelContentListGetValue != null) {
                    // read viewModel.contentList.getValue().isEmpty()
                    viewModelContentListGetValueIsEmpty = viewModelContentListGetValue.isEmpty();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (viewModelContentListGetValueIsEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read viewModel.contentList.getValue().isEmpty() ? GONE : VISIBLE
                contentsContentVisibility = ((viewModelContentListGetValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The 0x2 coupon bit is added to the login mask, so the login state is re-read when
            // only the coupon list changed.
            if ((dirtyFlags & 0x606L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsLoginState = null;

                if (viewModel != null) {
                    // read viewModel.isLoginState
                    viewModelIsLoginState = viewModel.isLoginState();
                }
                updateLiveDataRegistration(2, viewModelIsLoginState);

                // read viewModel.isLoginState.getValue()
                viewModelIsLoginStateGetValue = ViewDataBinding.safeUnbox(viewModelIsLoginState != null ? viewModelIsLoginState.getValue() : null);
                // Only the 0x604 part (a login change, a new model or invalidation) touches the
                // margin and the login view. A coupon-list change alone leaves them as they are.
                if ((dirtyFlags & 0x604L) != 0) {
                    if (viewModelIsLoginStateGetValue) {
                            dirtyFlags |= 0x101000L;
                    }
                    else {
                            dirtyFlags |= 0x80800L;
                    }
                }
                // 0x10000 is set only when logged in, and it is the one branch bit read later: it
                // decides whether the coupon list is read and observed at all.
                if ((dirtyFlags & 0x606L) != 0) {
                    if (viewModelIsLoginStateGetValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // Example: logged in gives the margin_zero dimension and hides the login view.
                // Logged out, or a null value, gives top_horizontal_margin_item and shows the
                // login view.
                if ((dirtyFlags & 0x604L) != 0) {
                    // read viewModel.isLoginState.getValue() ? MARGIN_ZERO : TOP_HORIZONTAL_MARGIN_ITEM
                    containerBannerTopMargin = containerBannerTop.getResources().getDimension((viewModelIsLoginStateGetValue) ? (R.dimen.margin_zero) : (R.dimen.top_horizontal_margin_item));
                    // read viewModel.isLoginState.getValue() ? GONE : VISIBLE
                    unLoggedInViewVisibility = ((viewModelIsLoginStateGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }
            // Only a true value shows the progress bar; false or null hides it.
            if ((dirtyFlags & 0x610L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIShownIndicator = null;
                boolean viewModelIShownIndicatorGetValue = false;

                if (viewModel != null) {
                    // read viewModel.iShownIndicator
                    viewModelIShownIndicator = viewModel.getIShownIndicator();
                }
                updateLiveDataRegistration(4, viewModelIShownIndicator);

                // read viewModel.iShownIndicator.getValue()
                viewModelIShownIndicatorGetValue = ViewDataBinding.safeUnbox(viewModelIShownIndicator != null ? viewModelIShownIndicator.getValue() : null);
                if ((dirtyFlags & 0x610L) != 0) {
                    if (viewModelIShownIndicatorGetValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read viewModel.iShownIndicator.getValue() ? VISIBLE : GONE
                progressBarVisibility = ((viewModelIShownIndicatorGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The notification badge follows the same rule: true shows it, and false or null hides
            // it.
            if ((dirtyFlags & 0x620L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelExistsNotification = null;
                boolean viewModelExistsNotificationGetValue = false;

                if (viewModel != null) {
                    // read viewModel.existsNotification
                    viewModelExistsNotification = viewModel.getExistsNotification();
                }
                updateLiveDataRegistration(5, viewModelExistsNotification);

                // read viewModel.existsNotification.getValue()
                viewModelExistsNotificationGetValue = ViewDataBinding.safeUnbox(viewModelExistsNotification != null ? viewModelExistsNotification.getValue() : null);
                if ((dirtyFlags & 0x620L) != 0) {
                    if (viewModelExistsNotificationGetValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // read viewModel.existsNotification.getValue() ? VISIBLE : GONE
                pushBadgeVisibility = ((viewModelExistsNotificationGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // the coupon list is only read while logged in
        if ((dirtyFlags & 0x10000L) != 0) {
            // This runs only when the login state was just recomputed as true. Otherwise the
            // coupon list is neither read nor registered again, and its not-empty value stays
            // false.
            androidx.lifecycle.LiveData<java.util.List<com.seldedex.ma2.coupon.Coupon>> viewModelCouponList = null;

            if (viewModel != null) {
                // read viewModel.couponList
                viewModelCouponList = viewModel.getCouponList();
            }
            updateLiveDataRegistration(1, viewModelCouponList);

            // As with the content list, a null value counts as not empty. While logged in, a list
            // that has not arrived yet shows the coupon section, and an empty list hides it.
            if (viewModelCouponList != null) {
                // read viewModel.couponList.getValue()
                viewModelCouponListGetValue = viewModelCouponList.getValue();
            }
            // read !viewModel.couponList.getValue().isEmpty()
            viewModelCouponListGetValueIsNotEmpty = !((viewModelCouponListGetValue != null) ? (viewModelCouponListGetValue.isEmpty()) : (false));
        }
        // Logged out always gives GONE, whatever the list holds. Logged in gives VISIBLE only for
        // a non-empty list or one not yet set.
        if ((dirtyFlags & 0x606L) != 0) {
            // read viewModel.isLoginState.getValue() ? !viewModel.couponList.getValue().isEmpty() : false
            boolean couponContentsVisible = ((viewModelIsLoginStateGetValue) ? (viewModelCouponListGetValueIsNotEmpty) : (false));
            if ((dirtyFlags & 0x606L) != 0) {
                if (couponContentsVisible) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            couponContentsVisibility = ((couponContentsVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x604L) != 0) {
            // api target 1

            CustomDataBindingKt.setDynamicHorizontalMargin(this.containerBannerTop, containerBannerTopMargin);
            // An included layout is a binding, so its visibility is set on its root view.
            this.unLoggedInView.getRoot().setVisibility(unLoggedInViewVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // api target 1

            this.contentsContent.getRoot().setVisibility(contentsContentVisibility);
        }
        // The titles come from string resources and do not depend on the view model. They are set
        // only under 0x400, which invalidateAll sets.
        if ((dirtyFlags & 0x400L) != 0) {
            // api target 1

            this.contentsContent.setTitleText(getRoot().getResources().getString(R.string.top_contents_title_contents));
            this.couponContents.setTitleText(getRoot().getResources().getString(R.string.top_contents_title_coupon));
        }
        if ((dirtyFlags & 0x606L) != 0) {
            // api target 1

            this.couponContents.getRoot().setVisibility(couponContentsVisibility);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // api target 1

            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // api target 1

            this.pushBadge.setVisibility(pushBadgeVisibility);
        }
        // Each included binding runs its own pending work after this binding has handed it titles
        // and visibilities above.
        executeBindingsOn(unLoggedInView);
        executeBindingsOn(couponContents);
        executeBindingsOn(contentsContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.contentList
        flag 1 (0x2L): viewModel.couponList
        flag 2 (0x4L): viewModel.isLoginState
        flag 3 (0x8L): contentsContent
        flag 4 (0x10L): viewModel.iShownIndicator
        flag 5 (0x20L): viewModel.existsNotification
        flag 6 (0x40L): unLoggedInView
        flag 7 (0x80L): couponContents
        flag 9 (0x200L): viewModel
    flag mapping end*/
}
