/*
 * Hosts the login screen: it inflates a layout with a nav_host_fragment container, adds a
 * LoginFragment there on first creation, and shows alert dialogs posted to its own
 * LoginViewModel's dialogInfo. Every touch goes through hideKeyboardOnTapOutside before the normal
 * dispatch.
 */
package com.seldedex.ma2.custom.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.hideKeyboardOnTapOutside
import com.seldedex.ma2.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

  private lateinit var binding: ActivityLoginBinding

  /**
   * Scoped to the activity's viewModelStore, so this instance is separate from the one
   * LoginFragment gets from its own store.
   */
  private val loginViewModel: LoginViewModel by lazy {
    ViewModelProvider(
      viewModelStore, LoginViewModel.Factory(application)
    ).get(LoginViewModel::class.java)
  }

  companion object {
    fun createIntent(context: Context) = Intent(context, LoginActivity::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityLoginBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Embed LoginFragment; on recreation the fragment manager restores it itself.
    if (savedInstanceState == null) {
      val fragment = LoginFragment.newInstance()
      supportFragmentManager.beginTransaction().apply {
        add(R.id.nav_host_fragment, fragment)
        commit()
      }
    }

    // ViewModel のダイアログ表示
    loginViewModel.dialogInfo.observe(this) { info ->
      if (info == null) return@observe
      // After the dialog is shown, clearDialog posts null so the same info is not shown again when
      // it is redelivered. The null check above then skips that update.
      DialogUtil.showAlertDialog(this, message = info.message, onPositive = info.onPositive)
      loginViewModel.clearDialog()
    }
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    hideKeyboardOnTapOutside(ev)
    return super.dispatchTouchEvent(ev)
  }

}
