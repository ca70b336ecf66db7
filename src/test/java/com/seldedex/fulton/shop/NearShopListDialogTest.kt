/*
 * Shows NearShopListDialog in a fresh FragmentActivity and checks its title and its list of shops.
 * It also checks that each of its three actions reaches the FultonNearShopCallback once and
 * dismisses the dialog. Callback calls are recorded in order as strings in calls. show() idles the
 * main looper so the fragment's view exists before its binding is taken.
 */
package com.seldedex.fulton.shop

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.seldedex.fultontest.R
import com.seldedex.fultontest.databinding.FultonNearShopListDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NearShopListDialogTest {

    private val shops = listOf(FultonShop("s1", "駅前店"), FultonShop("s2", "港店"))
    private val calls = mutableListOf<String>()
    private val callback = object : FultonNearShopCallback {
        override fun onSelectedShop(shop: FultonShop) { calls += "selected:${shop.id}" }
        override fun onCanceled() { calls += "canceled" }
        override fun onOtherShops() { calls += "other" }
    }

    private fun show(title: String? = null): Pair<NearShopListDialog, FultonNearShopListDialogBinding> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = NearShopListDialog(shops, title, callback)
        dialog.show(activity.supportFragmentManager, "near_shop")
        idle()
        // bind works on the dialog's inflated root, so it needs the view created by the idle
        // above.
        return dialog to FultonNearShopListDialogBinding.bind(dialog.requireView())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Dismissal commits a fragment transaction that runs on the main looper, so the looper must
     * run before isAdded turns false.
     */
    private fun assertDismissed(dialog: NearShopListDialog) {
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun showsTheDefaultTitleAndTheShopsAndReportsTheChosenOne() {
        val (dialog, binding) = show()
        assertEquals(dialog.getString(R.string.fulton_near_shop_dialog_title), binding.textDialogTitle.text)

        val recycler = binding.recycler
        // The RecyclerView attaches no rows until it is measured and laid out; 1080 by 1920 leaves
        // room for both rows as children.
        recycler.measure(1080, 1920)
        recycler.layout(0, 0, 1080, 1920)
        // Each row is a bare TextView holding the shop name, in list order.
        val rows = (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("駅前店", "港店"), rows)

        // Clicking the second row must report s2 only, and then close the dialog.
        recycler.getChildAt(1).performClick()
        assertEquals(listOf("selected:s2"), calls)
        assertDismissed(dialog)
    }

    @Test
    fun givenTitleReplacesTheDefault() {
        val (_, binding) = show("店舗を選択")
        assertEquals("店舗を選択", binding.textDialogTitle.text.toString())
    }

    @Test
    fun cancelAndOtherShopsReportOnceAndDismiss() {
        // Each action gets its own dialog, since the first one closes after a single click.
        val (cancelDialog, cancelBinding) = show()
        cancelBinding.buttonCancel.performClick()
        assertDismissed(cancelDialog)

        val (otherDialog, otherBinding) = show()
        otherBinding.buttonOther.performClick()
        assertDismissed(otherDialog)

        // One entry per click, in click order: neither button reports twice or reports the other's
        // event.
        assertEquals(listOf("canceled", "other"), calls)
    }

    @Test
    fun dialogShownWhenTheActivityIsRecreatedIsClosed() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        NearShopListDialog(shops, null, callback).show(controller.get().supportFragmentManager, "near_shop")
        idle()

        controller.recreate()
        idle()
        // After recreation no fragment with the tag remains, so the dialog does not come back from
        // saved state.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("near_shop"))
    }
}
