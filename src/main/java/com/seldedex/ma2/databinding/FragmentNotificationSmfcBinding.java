/*
 * Holds direct references to the views of the fragment_notification_smfc layout, whose root is a
 * SwipeRefreshLayout. inflate creates the layout and hands its root to bind. bind looks up each
 * child by id and throws on the first missing one, so a binding that is returned has every field
 * set.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class FragmentNotificationSmfcBinding implements ViewBinding {

    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RecyclerView notificationSmfcContents;

    @NonNull
    public final LinearLayout notificationSmfcLoading;

    @NonNull
    public final LinearLayout notificationSmfcPlaceholder;

    @NonNull
    public final SwipeRefreshLayout notificationSmfcRefresh;

    @NonNull
    public final TextView notificationSmfcReload;

    private FragmentNotificationSmfcBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RecyclerView notificationSmfcContents,
            @NonNull LinearLayout notificationSmfcLoading,
            @NonNull LinearLayout notificationSmfcPlaceholder,
            @NonNull SwipeRefreshLayout notificationSmfcRefresh,
            @NonNull TextView notificationSmfcReload) {
        this.rootView = rootView;
        this.notificationSmfcContents = notificationSmfcContents;
        this.notificationSmfcLoading = notificationSmfcLoading;
        this.notificationSmfcPlaceholder = notificationSmfcPlaceholder;
        this.notificationSmfcRefresh = notificationSmfcRefresh;
        this.notificationSmfcReload = notificationSmfcReload;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationSmfcBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout parameters are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationSmfcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand afterwards. If attachToParent
        // is true and parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_notification_smfc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotificationSmfcBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labeled block while id still holds the id just
        // searched for, so the code after the block names exactly that view.
        missingId: {
            id = R.id.notification_smfc_contents;
            RecyclerView notificationSmfcContents = ViewBindings.findChildViewById(rootView, id);
            if (notificationSmfcContents == null) {
                break missingId;
            }

            id = R.id.notification_smfc_loading;
            LinearLayout notificationSmfcLoading = ViewBindings.findChildViewById(rootView, id);
            if (notificationSmfcLoading == null) {
                break missingId;
            }

            id = R.id.notification_smfc_placeholder;
            LinearLayout notificationSmfcPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (notificationSmfcPlaceholder == null) {
                break missingId;
            }

            // The refresh layout is the root itself, so it needs no lookup and is only cast; a
            // root of another type throws ClassCastException.
            SwipeRefreshLayout notificationSmfcRefresh = (SwipeRefreshLayout) rootView;

            id = R.id.notification_smfc_reload;
            TextView notificationSmfcReload = ViewBindings.findChildViewById(rootView, id);
            if (notificationSmfcReload == null) {
                break missingId;
            }

            return new FragmentNotificationSmfcBinding((SwipeRefreshLayout) rootView,
                    notificationSmfcContents, notificationSmfcLoading, notificationSmfcPlaceholder,
                    notificationSmfcRefresh, notificationSmfcReload);
        }
        // For example, if the reload text view is absent, id is R.id.notification_smfc_reload when
        // the block exits, and its resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
