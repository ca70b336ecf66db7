package com.seldedex.ma2.app.maintenance

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

/**
 * Tells that the app version could not be checked: retry or end the app. The choice comes back as
 * a [CheckFailedAction] fragment result under [REQUEST_KEY].
 */
class UpdateCheckFailedDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "UpdateCheckFailedDialogFragment"
        const val REQUEST_KEY = "UpdateCheckFailed"
        private const val ARG_MESSAGE = "message"

        fun newInstance(message: String? = null) = UpdateCheckFailedDialogFragment().apply {
            arguments = bundleOf(ARG_MESSAGE to message)
            isCancelable = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("バージョン確認エラー")
            .setMessage(arguments?.getString(ARG_MESSAGE) ?: "アプリのバージョンを確認できませんでした。")
            .setPositiveButton("再試行") { _, _ -> setFragmentResult(REQUEST_KEY, CheckFailedAction.RETRY_UPDATE_CHECK.toBundle()) }
            .setNegativeButton("終了") { _, _ -> setFragmentResult(REQUEST_KEY, CheckFailedAction.FINISH_APP.toBundle()) }
            .create()
}
