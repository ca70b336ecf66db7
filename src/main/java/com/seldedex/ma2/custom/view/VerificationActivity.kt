/*
 * Hosts the verification fragment and passes it the optional code from the launching intent. It
 * also observes the view model it shares with that fragment, and shows an alert whenever a dialog
 * is posted.
 */
package com.seldedex.ma2.custom.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.DialogUtil

private const val PARAM_VERIFICATION_CODE = "verificationcode"

class VerificationActivity : AppCompatActivity() {
    private lateinit var verificationViewModel: VerificationViewModel

    companion object {
        /**
         * When the code is null the extra is left out, and the fragment then reads an empty
         * string.
         */
        fun createIntent(context: Context, verificationCode: String?) = Intent(context, VerificationActivity::class.java).apply {
            verificationCode?.let { putExtra(PARAM_VERIFICATION_CODE, it) }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)
        // After a recreation the fragment manager restores the existing fragment, so the fragment
        // is only added on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, VerificationFragment.newInstance(intent.getStringExtra(PARAM_VERIFICATION_CODE)))
                .commitNow()
        }

        // The view model is scoped to this activity, so it is the same instance the fragment gets
        // through requireActivity.
        verificationViewModel = ViewModelProvider(this).get(VerificationViewModel::class.java)
        verificationViewModel.dialogInfo.observe(this) { info ->
            info ?: return@observe
            DialogUtil.showAlertDialog(this, message = info.message, onPositive = info.onPositive)
            // Clearing the dialog stops a shown dialog from appearing again when the observer is
            // handed the last value once more, for example after a recreation. The null check
            // above skips the cleared value.
            verificationViewModel.clearDialog()
        }
    }

}
