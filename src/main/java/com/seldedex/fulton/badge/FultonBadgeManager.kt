/*
 * Keeps a per-screen "has new content" flag and a last-shown date in encrypted preferences, and
 * reflects them on a bottom navigation badge. Both preference keys come from the constructor
 * string, so each subclass instance tracks its own badge. updateBadge passes the stored date to
 * the subclass's fetch. When fetch reports a count, the main thread either clears the state or
 * stores it and shows the badge. The count itself lives only in memory and feeds the badge number.
 */
package com.seldedex.fulton.badge

import androidx.core.content.ContextCompat

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.fulton.fultonutil.EncryptedSharedPreferencesUtil
import com.seldedex.fultontest.R

import java.io.IOException
import java.security.GeneralSecurityException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class FultonBadgeManager(private val keyLastDateShow: String) {

  private var count: Int = 0
  var listener: BadgeManagerListener? = null
  /**
   * For example, keyLastDateShow "News" gives the flag key "KeyHasNewContentsNews".
   */
  private var keyHasNew = "KeyHasNewContents" + keyLastDateShow

  @Throws(IOException::class, GeneralSecurityException::class)
  fun hasNew(): Boolean {
    return EncryptedSharedPreferencesUtil.getBoolean(keyHasNew, false)
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  fun setHasNew(hasNew: Boolean, countNew: Int = 0) {
    // The in-memory count is overwritten on every call, so setHasNew(true) without a count sets
    // the badge number to 0.
    count = countNew
    EncryptedSharedPreferencesUtil.putBoolean(keyHasNew, hasNew)
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  private fun setLastDateShow(dateTimeString: String?) {
    // A null date leaves the previously stored date unchanged.
    dateTimeString ?: return
    EncryptedSharedPreferencesUtil.putString(keyLastDateShow, dateTimeString)
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  fun getLastDateShow(): String? {
    return EncryptedSharedPreferencesUtil.getString(keyLastDateShow)
  }

  fun showTabBadge(bottomNavigationView: BottomNavigationView, menuItemId: Int, isShow: Boolean) {
    bottomNavigationView.getOrCreateBadge(menuItemId).apply {
      isVisible = isShow
      backgroundColor =
        ContextCompat.getColor(
          bottomNavigationView.context,
          R.color.fulton_badge_background_color
        )
      badgeTextColor =
        ContextCompat.getColor(bottomNavigationView.context, R.color.fulton_badge_text_color)
      // Shows whatever count was last stored by setHasNew or removeBadge.
      number = count

      verticalOffset = 8
    }
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  fun removeBadge(bottomNavigationView: BottomNavigationView, menuItemId: Int, dateTimeString: String?) {
    // Count is reset before showTabBadge so the hidden badge also carries 0.
    setLastDateShow(dateTimeString)
    count = 0
    setHasNew(false)
    showTabBadge(bottomNavigationView, menuItemId, false)
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  fun updateBadge(bottomNavigationView: BottomNavigationView? = null, menuItemId: Int? = null) {
    fetch(getLastDateShow(), object : BadgeManagerListener {
      override fun onComplete(count: Int?) {
        // A null count leaves the stored flag, date and badge untouched.
        count ?: return
        // A fresh scope runs the updates on the main thread for the view calls; exceptions from
        // the preference writes surface here, not to updateBadge's caller.
        CoroutineScope(Job() + Dispatchers.Main).launch(block = {
          if (count == 0) {
            // Without a view, the date, flag and count are cleared as removeBadge clears them.
            if (bottomNavigationView == null || menuItemId == null) {
              setLastDateShow(DateTimeUtil.getDayNow())
              setHasNew(false)
            } else {
              removeBadge(bottomNavigationView, menuItemId, DateTimeUtil.getDayNow())
            }
          } else {
            // The flag and count are stored even without a view, so a later showTabBadge can
            // display them.
            setHasNew(true, count)
            bottomNavigationView ?: return@launch
            menuItemId ?: return@launch
            this@FultonBadgeManager.showTabBadge(bottomNavigationView, menuItemId, true)
          }
        })
      }

    })
  }

  /**
   * updateBadge passes the stored last-shown date, possibly null, and reacts only when the
   * listener gets a non-null count.
   */
  abstract fun fetch(dateTimeString: String?, listener: BadgeManagerListener)

  interface BadgeManagerListener {
    fun onComplete(count: Int?)
  }


}
