/*
 * Shows the car records loaded by MyCarInfoViewModel: how many cars there are, which one is
 * selected, and a list of sections for it. onViewCreated registers observers for loading state,
 * the car list, the current car and pending dialogs, then asks the view model to fetch. Tapping a
 * section opens a browser URL, switches the main activity's tab, or requests a session whose
 * value, with currentCarCode, builds a work-history URL. Dialog requests are shown once and then
 * cleared. The binding exists only between onCreateView and onDestroyView.
 */
package com.seldedex.ma2.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.databinding.CustomMyCarInfoFragmentBinding
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

class MyCarInfoFragment() : Fragment() {

    private var _binding: CustomMyCarInfoFragmentBinding? = null
    /**
     * Throws if read outside the view lifecycle, so observers use viewLifecycleOwner to stop
     * before the binding is cleared.
     */
    private val binding: CustomMyCarInfoFragmentBinding get() = _binding!!

    /**
     * Lazy so requireActivity is not called before the fragment is attached; scoped to this
     * fragment's own viewModelStore, not the activity's.
     */
    private val myCarInfoViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            MyCarInfoViewModel.Factory(requireActivity().application)
        )[MyCarInfoViewModel::class.java]
    }

    /**
     * Set by the currentCarInfo observer and read by onGetSession; stays empty until the first car
     * arrives.
     */
    private var currentCarCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = CustomMyCarInfoFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myCarInfoViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.layoutProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        myCarInfoViewModel.carKarteList.observe(viewLifecycleOwner) { list ->
            val carCount = list.size
            binding.textCarModelSum.text = getString(R.string.my_car_info_car_model_sun, carCount)

            if (carCount == 0) {
                // 車両情報が取得できない
                binding.textCarInfoNotExist.visibility = View.VISIBLE

            } else {
                // 1台以上の車両情報を保持
                binding.layoutSelectedCar.visibility = View.VISIBLE
                binding.textCarInfoNotExist.visibility = View.GONE

                // With 3 cars the arrow shows and tapping the selected-car row opens the picker;
                // with 1 car the arrow is hidden and no listener is set.
                val showSelect = carCount > 1
                binding.imageArrow.visibility = if (showSelect) View.VISIBLE else View.GONE
                if (showSelect) {
                    binding.layoutSelectedCar.setOnClickListener {
                        showBottomSheetDialog()
                    }
                }
            }
        }

        myCarInfoViewModel.currentCarInfo.observe(viewLifecycleOwner) { carKarte ->
            currentCarCode = carKarte.code
            binding.textSelectedCarName.text = carKarte.displayCarName()
            binding.textSelectedCarNumber.text = carKarte.displayCarNumber(binding.root.context)
            binding.recycler.apply {
                setHasFixedSize(true)
                // A new adapter is built for each emitted car, so the sections always describe the
                // currently selected one.
                adapter = MyCarInfoAdapter(currentCarInfo = carKarte) { section ->
                    when (section) {
                        MyCarInfoAdapter.MyCarInfoSection.VEHICLE_INSPECTION -> {
                            val url = Uri.parse(getString(R.string.vehicle_inspection_button_url))
                            openBrowser(url)
                        }

                        // Casts safely, so under another host activity the tap does nothing.
                        MyCarInfoAdapter.MyCarInfoSection.OIL_EXCHANGE -> {
                            (activity as? MainActivity)?.selectTab(3)
                        }

                        // Both tire sections lead to the same shop URI.
                        MyCarInfoAdapter.MyCarInfoSection.SUMMER_TIER_EXCHANGE,
                        MyCarInfoAdapter.MyCarInfoSection.WINTER_TIRE_EXCHANGE -> {
                            val url = ResourceUtil(context).getECShopUri()
                            openBrowser(url)
                        }

                        // The work-history URL needs a session first, so this goes through the
                        // asynchronous session request.
                        MyCarInfoAdapter.MyCarInfoSection.HISTORY_DETAIL -> {
                            getSession()
                        }

                        else -> {
                            // 何もしない
                        }
                    }
                }
            }
        }

        myCarInfoViewModel.dialogInfo.observe(viewLifecycleOwner) { dialog ->
            dialog ?: return@observe
            DialogUtil.showAlertDialog(
                activityContext = requireContext(),
                message = dialog.message,
                onPositive = dialog.onPositive
            )
            // Clearing after showing keeps LiveData from redelivering the same dialog when the
            // view is recreated and the observer re-registers.
            myCarInfoViewModel.clearDialog()
        }

        // Called after all observers are registered, and again on each view creation.
        myCarInfoViewModel.fetchCarInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    /**
     * Either shows an error dialog, which navigates back when acknowledged, or opens the
     * work-history page. Access failures log the user out first; if the fragment is detached,
     * errors are silently dropped.
     */
    fun getSession() {
        myCarInfoViewModel.getSession { result ->
            result.exceptionOrNull()?.let {
                context?.let { context ->
                    val errorMessage = when (it) {
                        is APIError.AccessFailed -> {
                            LoginManager.logout()
                            context.getString(R.string.error_dlg_autologin_invalid)
                        }

                        is APIError.AccessDenied -> {
                            LoginManager.logout()
                            context.getString(R.string.error_dlg_autologin_denied)
                        }

                        else -> getCommonErrorMessage(context, it)
                    }

                    DialogUtil.showAlertDialog(
                        activityContext = context,
                        message = errorMessage
                    ) {
                        (activity as? MainActivity)?.back()
                    }
                }
            }
            if ( result.isSuccess ) {
                onGetSession( result.getOrThrow() )
            }
        }
    }

    private fun onGetSession( session: String ) {
        // The session callback may arrive after the fragment is detached; in that case nothing
        // opens.
        val context = context ?: return
        val url = ResourceUtil(context).getMyCarInfoWorkHistoryUri(currentCarCode, session)
        openBrowser(url)
    }

    fun openBrowser(uri: Uri) {
        context?.let {
            NautilusWebHelper.launchUrl(it, uri, URLBrowseType.CHROME_CUSTOM_TABS)
        }
    }

    private fun showBottomSheetDialog() {
        val dialog = CarSelectionDialog.newInstance()
        // Uses childFragmentManager so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, null)
    }

    companion object {
        /**
         * Takes no arguments; all data comes from the view model.
         */
        fun newInstance(): MyCarInfoFragment {
            return MyCarInfoFragment()
        }
    }
}
