package com.seldedex.ma2.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.seldedex.ma2.R

private const val PARAM_VERIFICATION_CODE = "verificationcode"

/**
 * A simple [Fragment] subclass.
 * Use the [VerificationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VerificationFragment : Fragment() {
    private lateinit var verificationCode: String
    /**
     * Lazy, because requireActivity() fails before the fragment is attached.
     */
    private val verificationViewModel: VerificationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VerificationViewModel::class.java)
    }

    companion object {
        fun newInstance(verificationCode: String?): VerificationFragment {
            return VerificationFragment().apply {
                arguments = Bundle().apply {
                    verificationCode?.let { putString(PARAM_VERIFICATION_CODE, it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing code becomes an empty string and is still sent for verification.
        verificationCode = arguments?.getString(PARAM_VERIFICATION_CODE).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so verification repeats each time the screen returns to the
        // foreground. The activity finishes right away on success, and after the user confirms the
        // dialog on failure. A call from before a recreation finds this fragment detached and
        // leaves the new screen to its own call.
        verificationViewModel.verificateDevice(verificationCode) { activity?.finish() }
    }
}
