/*
 * Shows, in a bottom sheet that cannot be dragged, the car list held by the parent fragment's
 * MyCarInfoViewModel, and lets the user pick one car. The view model is shared through
 * requireParentFragment, so the dialog must be shown as a child fragment. The list and the current
 * car are read once in onViewCreated. The setting button writes the adapter's currentPosition back
 * to the view model and then dismisses.
 */
package com.seldedex.ma2.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.CustomCarSelectionDialogBinding

class CarSelectionDialog : BottomSheetDialogFragment() {

    interface CarSelectionCallback {
        fun onCanceled()

        fun onCarSelected()
    }

    private var _binding: CustomCarSelectionDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated, and the setting button reads its currentPosition, so it exists
     * before any click.
     */
    private lateinit var adapter: CarSelectionListAdapter

    companion object {

        fun newInstance(): CarSelectionDialog {
            return CarSelectionDialog()
        }
    }

    /**
     * Scoped to the parent fragment, so this dialog and its host share one instance; with no
     * parent fragment, first access throws IllegalStateException.
     */
    private val myCarInfoViewModel: MyCarInfoViewModel by viewModels(ownerProducer =  { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CustomCarSelectionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.let { bottomSheetDialog ->
            bottomSheetDialog.setCanceledOnTouchOutside(false)
            // The safe calls below skip the sizing when this container view is not found.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            //full height
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = bottomSheetDialog.behavior
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            //95% of the screen height
            val maxHeight = (resources.displayMetrics.heightPixels * 0.95).toInt()
            // Replaces the MATCH_PARENT height set above; for example, a 2000 px tall display
            // gives 1900 px.
            bottomSheet?.layoutParams?.height = maxHeight

            // The peek height equals the full height and dragging is off, so the sheet can't be
            // collapsed or swiped away.
            behavior.peekHeight = maxHeight
            behavior.isDraggable = false
        }

        // The adapter gets the LiveData values as they are now; later changes to carKarteList are
        // not observed here.
        binding.recycler.let { recyclerView ->
            adapter = CarSelectionListAdapter(
                list = myCarInfoViewModel.carKarteList.value ?: emptyList(),
                currentCarInfo = myCarInfoViewModel.currentCarInfo.value
            )
            recyclerView.adapter = adapter
        }
        // Closing dismisses without touching the view model, so the current car stays unchanged.
        binding.textClose.setOnClickListener {
            dismiss()
        }
        binding.buttonSetting.setOnClickListener {
            myCarInfoViewModel.setCurrentCarInfo(currentPosition = adapter.currentPosition)
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.RoundedCornerBottomSheetStyle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy isn't held by this fragment.
        _binding = null
    }
}
