/*
 * Shows inbox messages in a list, with a loading view while they are fetched and a placeholder
 * when none come back. A reload button, the swipe-to-refresh gesture and the initial view creation
 * all run the same refresh routine. Each refresh passes the view model three callbacks. The first
 * hides the list and placeholder and shows the loading view. The second submits the results to the
 * adapter. The third stops the swipe spinner and shows either the list or the placeholder.
 */
package com.seldedex.ma2.custom.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldedex.ma2.R
import com.salesforce.marketingcloud.messages.inbox.InboxMessage

class NotificationSfmcFragment: Fragment(R.layout.fragment_notification_smfc) {
    companion object {
        @JvmStatic
        fun newInstance() = NotificationSfmcFragment()
    }

    /**
     * Lazy, so the view model is only obtained on the first refresh.
     */
    private val viewModel: NotificationSfmcViewModel by lazy {
        ViewModelProvider(this).get(NotificationSfmcViewModel::class.java)
    }
    private val adapter = NotificationSfmcAdapter()
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var recycler: RecyclerView
    private lateinit var loading: View
    private lateinit var placeholder: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.notification_smfc_reload).setOnClickListener {
            onRefresh()
        }
        refresh = view.findViewById<SwipeRefreshLayout>(R.id.notification_smfc_refresh).apply {
            setOnRefreshListener {
                onRefresh()
            }
        }
        recycler = view.findViewById<RecyclerView>(R.id.notification_smfc_contents).apply {
            adapter = this@NotificationSfmcFragment.adapter
        }
        loading = view.findViewById(R.id.notification_smfc_loading)
        placeholder = view.findViewById(R.id.notification_smfc_placeholder)
        // The first load must come after every lateinit view is assigned, because the start and
        // end callbacks touch them.
        onRefresh()
    }

    private fun onRefresh() {
        viewModel.fetchNotificationList(::onRefreshStart, ::onRefreshEnd) {
            adapter.submit(it)
        }
    }

    private fun onRefreshStart() {
        recycler.visibility = View.GONE
        loading.visibility = View.VISIBLE
        placeholder.visibility = View.GONE
    }

    private fun onRefreshEnd(result: List<InboxMessage>) {
        refresh.isRefreshing = false
        loading.visibility = View.GONE
        // For example, an empty result gives list GONE and placeholder VISIBLE, while three
        // messages give list VISIBLE and placeholder GONE.
        recycler.visibility = if (result.isNotEmpty()) View.VISIBLE else View.GONE
        placeholder.visibility = if (result.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
