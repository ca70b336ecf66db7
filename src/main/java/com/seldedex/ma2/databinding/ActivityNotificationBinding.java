/*
 * Binds the notification screen's layout, which pairs a tab strip with a paged view under a
 * toolbar. inflate builds the view tree and passes it to bind. bind checks the three required
 * children and throws a NullPointerException naming the first one that is absent. The two tab
 * items are looked up without being checked.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.seldedex.ma2.R;

/**
 * View binding for activity_notification with a LinearLayout root. The pager, the tab layout and
 * the toolbar are required. The tab items are null: the tab layout turns them into tabs and keeps
 * them out of the view tree.
 */
public final class ActivityNotificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager2 notificationPager;

    @Nullable
    public final TabItem notificationTab0;

    @Nullable
    public final TabItem notificationTab1;

    @NonNull
    public final TabLayout notificationTabs;

    @NonNull
    public final MaterialToolbar notificationToolbar;

    /**
     * Private, so instances come only from bind, which has already checked the non-null fields.
     */
    private ActivityNotificationBinding(@NonNull LinearLayout rootView,
            @NonNull ViewPager2 notificationPager, @Nullable TabItem notificationTab0,
            @Nullable TabItem notificationTab1, @NonNull TabLayout notificationTabs,
            @NonNull MaterialToolbar notificationToolbar) {
        this.rootView = rootView;
        this.notificationPager = notificationPager;
        this.notificationTab0 = notificationTab0;
        this.notificationTab1 = notificationTab1;
        this.notificationTabs = notificationTabs;
        this.notificationToolbar = notificationToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflate with no parent; the caller attaches getRoot() itself.
     */
    @NonNull
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand only when attachToParent is true,
        // which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found
        int id;
        // id is set before each required lookup, in the order pager, tabs, toolbar. The first one
        // not found is the one reported below.
        missingId: {
            id = R.id.notification_pager;
            ViewPager2 notificationPager = ViewBindings.findChildViewById(rootView, id);
            if (notificationPager == null) {
                break missingId;
            }

            // These optional lookups neither set id nor break out, so a missing tab item never
            // causes the exception; the field is simply null.
            TabItem notificationTab0 = ViewBindings.findChildViewById(rootView, R.id.notification_tab0);
            TabItem notificationTab1 = ViewBindings.findChildViewById(rootView, R.id.notification_tab1);

            id = R.id.notification_tabs;
            TabLayout notificationTabs = ViewBindings.findChildViewById(rootView, id);
            if (notificationTabs == null) {
                break missingId;
            }

            id = R.id.notification_toolbar;
            MaterialToolbar notificationToolbar = ViewBindings.findChildViewById(rootView, id);
            if (notificationToolbar == null) {
                break missingId;
            }

            // Casting the root assumes the top view of activity_notification is a LinearLayout;
            // any other type throws ClassCastException here, after all lookups have passed.
            return new ActivityNotificationBinding((LinearLayout) rootView, notificationPager,
                    notificationTab0, notificationTab1, notificationTabs, notificationToolbar);
        }
        // Reached only through a break, with id still holding the id whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
