/*
 * Holds the login form state and performs the login. login checks the ID and then the password
 * against length and character rules. Only if both pass does it call LoginManager.login in
 * viewModelScope, with the indicator flag raised while the call runs. Every failure, local or
 * remote, becomes a DialogInfo posted to dialogInfo, which the views show and then reset through
 * clearDialog. Factory lets ViewModelProvider build the class with an Application.
 */
package com.seldedex.ma2.custom.view

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.util.CustomValidator
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.identify.NautilusIdentify
import kotlinx.coroutines.launch

class LoginViewModel(application: Application) : AndroidViewModel(application) {

  internal val context = getApplication<Application>().applicationContext

  /**
   * ビューにバインドする値
   */
  val loginId = MutableLiveData("")
  val password = MutableLiveData("")

  /**
   * Set true when a login request starts and false once it finishes, whether it succeeded or
   * failed.
   */
  internal val _iShownIndicator = MutableLiveData(false)
  val iShownIndicator: LiveData<Boolean>
    get() = _iShownIndicator

  // エラー
  internal val _dialogInfo = MutableLiveData<DialogInfo?>(null)
  val dialogInfo: LiveData<DialogInfo?>
    get() = _dialogInfo

  /**
   * バリデーター
   */
  private val loginIdValidator = CustomValidator.Builder()
    .addCountRangeValidator(
      4..Int.MAX_VALUE,
      context.getString(R.string.error_dlg_loginid_short)
    )
    .build()

  /**
   * The length range starts at 4, as for the ID, so a 3-character password fails even if its
   * characters fit HALF_SIZE_ALPHA_NUM_ONLY.
   */
  private val passwordValidator = CustomValidator.Builder()
    .addCountRangeValidator(
      4..Int.MAX_VALUE,
      context.getString(R.string.error_dlg_password_short)
    )
    .addRegexValidator(
      CustomValidator.Builder.CommonRegex.HALF_SIZE_ALPHA_NUM_ONLY,
      context.getString(R.string.error_dlg_password_invalid_char)
    )
    .build()

  fun login(onSuccess: () -> Unit) {
    val loginId: String = loginId.value ?: ""
    val password: String = password.value ?: ""

    // Only the first failing rule is reported, and the ID is checked before the password. For
    // example, if the ID is "abc" and the password is invalid, only the short-ID message appears
    // and no request is made.
    loginIdValidator.validate(loginId).firstOrNull()?.let {
      _dialogInfo.postValue(DialogInfo(message = it.message))
      return
    }

    passwordValidator.validate(password).firstOrNull()?.let {
      _dialogInfo.postValue(DialogInfo(message = it.message))
      return
    }

    // shows indicator
    _iShownIndicator.postValue(true)

    viewModelScope.launch {
      val result = LoginManager.login(
        loginId = loginId,
        password = password,
        cid = NautilusIdentify.getCurrentCId() ?: ""
      )

      // A LoginFailed error maps to the invalid-login message and LoginDenied to the denied
      // message. Any other error falls back to getCommonErrorMessage.
      result.exceptionOrNull()?.let { error ->
        if (error is APIError.LoginFailed) {
          context.getString(R.string.error_dlg_login_invalid).let {
            _dialogInfo.postValue(DialogInfo(message = it))
          }
        } else if (error is APIError.LoginDenied) {
          context.getString(R.string.error_dlg_login_denied).let {
            _dialogInfo.postValue(DialogInfo(message = it))
          }
        } else {
          getCommonErrorMessage(context, error).let {
            _dialogInfo.postValue(DialogInfo(message = it))
          }
        }
      }

      // ログイン成功時のコールバック
      if (result.isSuccess) {
        // This runs before the indicator is hidden, and the fragment's callback finishes the
        // activity at this point.
        onSuccess.invoke()
      }

      // hides indicator
      _iShownIndicator.postValue(false)
    }
  }


  // エラーアラートに関するメソッド
  fun clearDialog() {
    _dialogInfo.postValue(null)
  }

  /**
   * ViewModel Factory
   */
  class Factory(
    private val application: Application
  ) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
      if (!modelClass.isAssignableFrom(LoginViewModel::class.java)) {
        // Any class that LoginViewModel cannot be assigned to is refused, so the unchecked cast
        // below returns only for a matching request.
        throw IllegalArgumentException("Unable to construct viewModel")
      }
      return LoginViewModel(application) as T
    }
  }

}
