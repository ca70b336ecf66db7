/*
 * Shows a list of nearby shops in a dialog and reports the user's choice to a
 * FultonNearShopCallback: a picked shop, cancel, or a request for other shops. Each of these three
 * actions calls the callback and then dismisses the dialog.
 */
package com.seldedex.fulton.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.seldedex.fultontest.R
import com.seldedex.fultontest.databinding.FultonNearShopListDialogBinding

class NearShopListDialog(
    private val shopList: List<FultonShop>,
    private val title: String? = null,
    private val callback: FultonNearShopCallback?
) : DialogFragment() {

    // The system recreates a shown dialog through this constructor (rotation, process restore);
    // the shops and the callback are not kept, so that copy closes at once.
    constructor() : this(emptyList(), null, null)

    private var _binding: FultonNearShopListDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This also closes any instance given a null callback, even one built with shops, so a
        // callback is required for the dialog to stay open.
        if (callback == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FultonNearShopListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(null)
            // Sizes the window to 90% of the screen width and 70% of its height, so a 1080×2400
            // pixel screen gives 972×1680; this runs in onStart because the dialog's window exists
            // by then.
            setLayout(
                ((resources.displayMetrics.widthPixels) * 0.9).toInt(),
                ((resources.displayMetrics.heightPixels) * 0.7).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null title falls back to the string resource.
        binding.textDialogTitle.text =
            title ?: getString(R.string.fulton_near_shop_dialog_title)
        binding.recycler.adapter = NearShopListAdapter(shopList) {
            callback?.onSelectedShop(it)
            dismiss()
        }
        binding.buttonCancel.setOnClickListener {
            callback?.onCanceled()
            dismiss()
        }
        binding.buttonOther.setOnClickListener {
            callback?.onOtherShops()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
