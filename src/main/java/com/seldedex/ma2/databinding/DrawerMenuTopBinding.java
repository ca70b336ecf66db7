/*
 * Wraps the drawer_menu_top layout and looks up a fixed set of its child views once, keeping each
 * one in a final field so callers can reach it without searching again. Both inflate overloads
 * inflate the layout and then pass its root to bind. bind checks all twenty ids in a fixed order.
 * It either builds the holder or throws, naming the first id it could not find. The root must be a
 * NestedScrollView, and getRoot hands it back for placing in a container. An instance holds only
 * these view references and keeps no other state.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

/**
 * Every field is non-null in any instance, because bind calls the constructor only after all
 * twenty lookups have returned a view.
 */
public final class DrawerMenuTopBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. Its type comes from the cast in bind, so a
     * layout whose root is not a NestedScrollView fails there.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The declared field types have to match the widgets in the layout. findChildViewById returns
     * an unchecked generic type, so a mismatch shows up as a ClassCastException on assignment in
     * bind. This field is a plain LinearLayout, while drawerMenuLayout and memberInfoView are
     * LinearLayoutCompat.
     */
    @NonNull
    public final LinearLayout drawerLayoutItemGeneral;

    @NonNull
    public final AppCompatTextView drawerMenuHeaderAboutApp;

    @NonNull
    public final AppCompatTextView drawerMenuHeaderMemberInfo;

    @NonNull
    public final AppCompatTextView drawerMenuItemFaq;

    @NonNull
    public final AppCompatTextView drawerMenuItemHowToUse;

    @NonNull
    public final AppCompatTextView drawerMenuItemIntro;

    @NonNull
    public final AppCompatTextView drawerMenuItemLicense;

    @NonNull
    public final AppCompatTextView drawerMenuItemLogout;

    @NonNull
    public final AppCompatTextView drawerMenuItemMemberUpdate;

    @NonNull
    public final AppCompatTextView drawerMenuItemOfficialSite;

    @NonNull
    public final AppCompatTextView drawerMenuItemPrivacyPolicy;

    @NonNull
    public final AppCompatTextView drawerMenuItemPurchaseHistory;

    @NonNull
    public final AppCompatTextView drawerMenuItemShopLocator;

    @NonNull
    public final AppCompatTextView drawerMenuItemTermsOfUse;

    @NonNull
    public final AppCompatTextView drawerMenuItemWorkHistory;

    @NonNull
    public final LinearLayoutCompat drawerMenuLayout;

    @NonNull
    public final LinearLayoutCompat memberInfoView;

    /**
     * This is a ConstraintLayout helper rather than a visible widget, yet it is required like the
     * others: if it is absent, bind throws.
     */
    @NonNull
    public final Barrier memberInfoViewBarrier;

    /**
     * The two spacers are held as plain View because only their presence and position in the
     * layout matter here, not any subclass behaviour.
     */
    @NonNull
    public final View spacerBottom;

    @NonNull
    public final View spacerTop;

    /**
     * Private so that bind is the only way to create an instance, which guarantees that every
     * reference came from one successful lookup pass over the same root.
     */
    private DrawerMenuTopBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout drawerLayoutItemGeneral,
            @NonNull AppCompatTextView drawerMenuHeaderAboutApp,
            @NonNull AppCompatTextView drawerMenuHeaderMemberInfo,
            @NonNull AppCompatTextView drawerMenuItemFaq,
            @NonNull AppCompatTextView drawerMenuItemHowToUse,
            @NonNull AppCompatTextView drawerMenuItemIntro,
            @NonNull AppCompatTextView drawerMenuItemLicense,
            @NonNull AppCompatTextView drawerMenuItemLogout,
            @NonNull AppCompatTextView drawerMenuItemMemberUpdate,
            @NonNull AppCompatTextView drawerMenuItemOfficialSite,
            @NonNull AppCompatTextView drawerMenuItemPrivacyPolicy,
            @NonNull AppCompatTextView drawerMenuItemPurchaseHistory,
            @NonNull AppCompatTextView drawerMenuItemShopLocator,
            @NonNull AppCompatTextView drawerMenuItemTermsOfUse,
            @NonNull AppCompatTextView drawerMenuItemWorkHistory,
            @NonNull LinearLayoutCompat drawerMenuLayout,
            @NonNull LinearLayoutCompat memberInfoView, @NonNull Barrier memberInfoViewBarrier,
            @NonNull View spacerBottom, @NonNull View spacerTop) {
        this.rootView = rootView;
        this.drawerLayoutItemGeneral = drawerLayoutItemGeneral;
        this.drawerMenuHeaderAboutApp = drawerMenuHeaderAboutApp;
        this.drawerMenuHeaderMemberInfo = drawerMenuHeaderMemberInfo;
        this.drawerMenuItemFaq = drawerMenuItemFaq;
        this.drawerMenuItemHowToUse = drawerMenuItemHowToUse;
        this.drawerMenuItemIntro = drawerMenuItemIntro;
        this.drawerMenuItemLicense = drawerMenuItemLicense;
        this.drawerMenuItemLogout = drawerMenuItemLogout;
        this.drawerMenuItemMemberUpdate = drawerMenuItemMemberUpdate;
        this.drawerMenuItemOfficialSite = drawerMenuItemOfficialSite;
        this.drawerMenuItemPrivacyPolicy = drawerMenuItemPrivacyPolicy;
        this.drawerMenuItemPurchaseHistory = drawerMenuItemPurchaseHistory;
        this.drawerMenuItemShopLocator = drawerMenuItemShopLocator;
        this.drawerMenuItemTermsOfUse = drawerMenuItemTermsOfUse;
        this.drawerMenuItemWorkHistory = drawerMenuItemWorkHistory;
        this.drawerMenuLayout = drawerMenuLayout;
        this.memberInfoView = memberInfoView;
        this.memberInfoViewBarrier = memberInfoViewBarrier;
        this.spacerBottom = spacerBottom;
        this.spacerTop = spacerTop;
    }

    /**
     * Returns the same instance on every call. This is the view a caller adds to a container or
     * returns from a fragment.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout parameters are not resolved against any container and
     * the view stays detached until the caller adds it.
     */
    @NonNull
    public static DrawerMenuTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerMenuTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false and the view is added by hand afterwards. With true,
        // LayoutInflater returns the parent instead of the layout root, and bind would then be
        // given the wrong view to cast. Passing the parent still lets the inflater build matching
        // layout parameters.
        View root = inflater.inflate(R.layout.drawer_menu_top, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent fails here with a NullPointerException
            // before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a view that was inflated elsewhere. That view must be the layout's
     * NestedScrollView root and must contain every required id, otherwise the cast or the throw
     * below stops construction.
     */
    @NonNull
    public static DrawerMenuTopBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Each break skips straight past the return to the throw below, with id still holding the
        // failed lookup. Because the lookups run in this order, if both drawer_menu_item_faq and
        // spacer_top are missing, only drawer_menu_item_faq is reported.
        missingId: {
            id = R.id.drawer_layout_item_general;
            // findChildViewById searches rootView's descendants for the id and returns null when
            // none matches, which is the only condition that triggers a break.
            LinearLayout drawerLayoutItemGeneral = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayoutItemGeneral == null) {
                break missingId;
            }

            id = R.id.drawer_menu_header_about_app;
            AppCompatTextView drawerMenuHeaderAboutApp = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuHeaderAboutApp == null) {
                break missingId;
            }

            id = R.id.drawer_menu_header_member_info;
            AppCompatTextView drawerMenuHeaderMemberInfo = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuHeaderMemberInfo == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_faq;
            AppCompatTextView drawerMenuItemFaq = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemFaq == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_how_to_use;
            AppCompatTextView drawerMenuItemHowToUse = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemHowToUse == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_intro;
            AppCompatTextView drawerMenuItemIntro = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemIntro == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_license;
            AppCompatTextView drawerMenuItemLicense = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemLicense == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_logout;
            AppCompatTextView drawerMenuItemLogout = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemLogout == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_member_update;
            AppCompatTextView drawerMenuItemMemberUpdate = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemMemberUpdate == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_official_site;
            AppCompatTextView drawerMenuItemOfficialSite = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemOfficialSite == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_privacy_policy;
            AppCompatTextView drawerMenuItemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_purchase_history;
            AppCompatTextView drawerMenuItemPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemPurchaseHistory == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_shop_locator;
            AppCompatTextView drawerMenuItemShopLocator = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemShopLocator == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_terms_of_use;
            AppCompatTextView drawerMenuItemTermsOfUse = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemTermsOfUse == null) {
                break missingId;
            }

            id = R.id.drawer_menu_item_work_history;
            AppCompatTextView drawerMenuItemWorkHistory = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuItemWorkHistory == null) {
                break missingId;
            }

            id = R.id.drawer_menu_layout;
            LinearLayoutCompat drawerMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuLayout == null) {
                break missingId;
            }

            id = R.id.member_info_view;
            LinearLayoutCompat memberInfoView = ViewBindings.findChildViewById(rootView, id);
            if (memberInfoView == null) {
                break missingId;
            }

            id = R.id.member_info_view_barrier;
            Barrier memberInfoViewBarrier = ViewBindings.findChildViewById(rootView, id);
            if (memberInfoViewBarrier == null) {
                break missingId;
            }

            id = R.id.spacer_bottom;
            View spacerBottom = ViewBindings.findChildViewById(rootView, id);
            if (spacerBottom == null) {
                break missingId;
            }

            id = R.id.spacer_top;
            View spacerTop = ViewBindings.findChildViewById(rootView, id);
            if (spacerTop == null) {
                break missingId;
            }

            // The cast is safe only if rootView is a NestedScrollView. Any other root passes every
            // lookup and then throws a ClassCastException here.
            return new DrawerMenuTopBinding((NestedScrollView) rootView, drawerLayoutItemGeneral,
                    drawerMenuHeaderAboutApp, drawerMenuHeaderMemberInfo, drawerMenuItemFaq,
                    drawerMenuItemHowToUse, drawerMenuItemIntro, drawerMenuItemLicense,
                    drawerMenuItemLogout, drawerMenuItemMemberUpdate, drawerMenuItemOfficialSite,
                    drawerMenuItemPrivacyPolicy, drawerMenuItemPurchaseHistory,
                    drawerMenuItemShopLocator, drawerMenuItemTermsOfUse, drawerMenuItemWorkHistory,
                    drawerMenuLayout, memberInfoView, memberInfoViewBarrier, spacerBottom,
                    spacerTop);
        }
        // getResourceName gives the full name, e.g. "com.seldedex.ma2:id/spacer_top", so the
        // message points at the exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is signalled as a NullPointerException, not a dedicated exception type,
        // so callers that want to catch a broken layout have to catch that.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
