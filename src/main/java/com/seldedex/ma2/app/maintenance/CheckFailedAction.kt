package com.seldedex.ma2.app.maintenance

import android.os.Bundle
import androidx.core.os.bundleOf

/** What the user chose in a check-failure dialog, handed back as its fragment result. */
enum class CheckFailedAction {
    RETRY_UPDATE_CHECK,
    FINISH_APP,
    RETRY_MAINTENANCE_CHECK;

    fun toBundle(): Bundle = bundleOf(KEY to name)

    companion object {
        private const val KEY = "check_failed_action"

        /** The action a bundle made by [toBundle] holds; null for any other bundle. */
        fun parse(bundle: Bundle): CheckFailedAction? =
            bundle.getString(KEY)?.let { name -> entries.firstOrNull { it.name == name } }
    }
}
