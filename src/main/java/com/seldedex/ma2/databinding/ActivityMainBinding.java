/*
 * Holds the main screen's views: a DrawerLayout root with a navigation drawer, bottom navigation,
 * a fragment container, a status bar overlay and two included layouts wrapped in their own
 * bindings. inflate creates the view tree and passes it to bind. bind looks up each required child
 * by id, stops at the first one missing and throws a NullPointerException that names it. Once
 * construction succeeds, callers reach the tree through the final fields and getRoot.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.seldedex.ma2.R;

public final class ActivityMainBinding implements ViewBinding {

    /**
     * Same object as drawerLayout, since bind passes the root view for both.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final DrawerMenuTopBinding drawerMenu;

    @NonNull
    public final FragmentContainerView homeMainContentView;

    @NonNull
    public final BottomNavigationView homeNavigation;

    @NonNull
    public final CustomMembershipCardBinding membershipCardLayout;

    @NonNull
    public final View navStatusBarOverlay;

    @NonNull
    public final NavigationView navView;

    private ActivityMainBinding(
            @NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull DrawerMenuTopBinding drawerMenu, @NonNull FragmentContainerView homeMainContentView,
            @NonNull BottomNavigationView homeNavigation,
            @NonNull CustomMembershipCardBinding membershipCardLayout, @NonNull View navStatusBarOverlay,
            @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.drawerMenu = drawerMenu;
        this.homeMainContentView = homeMainContentView;
        this.homeNavigation = homeNavigation;
        this.membershipCardLayout = membershipCardLayout;
        this.navStatusBarOverlay = navStatusBarOverlay;
        this.navView = navView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so parent can still supply layout params, then adds the
        // view itself; passing attachToParent true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found
        int id;
        // Each lookup sets id first, so a break out of this block leaves id on the missing view,
        // checked in the order drawer_menu, home_main_content_view, home_navigation,
        // membership_card_layout, nav_status_bar_overlay, nav_view.
        missingId:
        {
            // The root itself must be a DrawerLayout; any other view type fails this cast with a
            // ClassCastException before any lookup runs.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawer_menu;
            View drawerMenu = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenu == null) {
                break missingId;
            }
            // The drawer menu is an included layout, so its View is wrapped in its own binding
            // rather than stored directly.
            DrawerMenuTopBinding binding_drawerMenu = DrawerMenuTopBinding.bind(drawerMenu);

            id = R.id.home_main_content_view;
            FragmentContainerView homeMainContentView = ViewBindings.findChildViewById(rootView, id);
            if (homeMainContentView == null) {
                break missingId;
            }

            id = R.id.home_navigation;
            BottomNavigationView homeNavigation = ViewBindings.findChildViewById(rootView, id);
            if (homeNavigation == null) {
                break missingId;
            }

            id = R.id.membership_card_layout;
            View membershipCardLayout = ViewBindings.findChildViewById(rootView, id);
            if (membershipCardLayout == null) {
                break missingId;
            }
            CustomMembershipCardBinding binding_membershipCardLayout = CustomMembershipCardBinding.bind(membershipCardLayout);

            id = R.id.nav_status_bar_overlay;
            View navStatusBarOverlay = ViewBindings.findChildViewById(rootView, id);
            if (navStatusBarOverlay == null) {
                break missingId;
            }

            id = R.id.nav_view;
            NavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout,
                    binding_drawerMenu, homeMainContentView, homeNavigation, binding_membershipCardLayout,
                    navStatusBarOverlay, navView);
        }
        // getResourceName gives the full name, such as com.seldedex.ma2:id/nav_view, so the
        // message names the layout id that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
