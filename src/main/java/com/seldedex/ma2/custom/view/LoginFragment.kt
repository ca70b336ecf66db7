/*
 * Shows the login form and turns taps into actions. The forgotten-password link opens a web page
 * in an external app. The login button asks LoginViewModel to log in and finishes the host
 * activity on success. The layout is data-bound to the view model, and dialogInfo updates are
 * shown as alert dialogs and then cleared. Analytics events are sent when the screen shows, on
 * each tap and after a completed login.
 */
package com.seldedex.ma2.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.CustomAnalyticsEvent
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.databinding.FragmentLoginBinding
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [LoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LoginFragment : Fragment(R.layout.fragment_login) {

  private var _binding: FragmentLoginBinding? = null
  /**
   * Throws NullPointerException if read before onCreateView has set _binding.
   */
  private val binding: FragmentLoginBinding
    get() = _binding!!

  /**
   * Built from the fragment's own viewModelStore, so this state is kept apart from the activity's
   * LoginViewModel.
   */
  private val loginViewModel: LoginViewModel by lazy {
    ViewModelProvider(
      viewModelStore, LoginViewModel.Factory(requireActivity().application)
    ).get(LoginViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Giving the binding the view model and a lifecycle owner lets the layout's expressions
    // observe its LiveData.
    _binding = FragmentLoginBinding.inflate(inflater, container, false).apply {
      viewModel = loginViewModel
      lifecycleOwner = this@LoginFragment
    }
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Set toolbar behavior
    (requireActivity() as AppCompatActivity).run {
      setSupportActionBar(binding.toolbar)
      supportActionBar?.title = ""
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    binding.toolbar.setNavigationOnClickListener {
      // The up arrow closes the whole host activity rather than popping a fragment.
      requireActivity().finish()
    }

    binding.setOnClicknForgottenLink {
      CustomAnalyticsEvent.TapForgetOnLogin().send()
      val context = requireContext()
      val url = Uri.parse(
        ResourceUtil(context).getWebUrl(R.string.web_url_path_forgotten_password)
      )
      NautilusWebHelper.launchUrl(context, url, URLBrowseType.EXTERNAL_APP)
    }

    binding.loginButton.setOnClickListener {
      CustomAnalyticsEvent.TapLoginOnLogin().send()
      // This callback runs only when the login result is a success. On failure nothing here runs,
      // because the view model reports errors through dialogInfo.
      loginViewModel.login {
        CustomAnalyticsEvent.DoneLogin().send()
        // ログイン成功したらLoginActivityを閉じる
        requireActivity().finish()
      }
    }

    // ViewModel のダイアログ表示
    loginViewModel.dialogInfo.observe(viewLifecycleOwner) { info ->
      if (info == null) return@observe
      DialogUtil.showAlertDialog(requireContext(), message = info.message, onPositive = info.onPositive)
      loginViewModel.clearDialog()
    }
  }

  override fun onResume() {
    super.onResume()

    // View が表示されたイベント
    CustomAnalyticsEvent.ShowLoginScreen().send()
  }

  companion object {
    @JvmStatic
    fun newInstance() = LoginFragment()
  }
}
