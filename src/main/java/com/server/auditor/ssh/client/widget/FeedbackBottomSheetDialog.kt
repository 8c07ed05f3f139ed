/*
 * Collects free-text feedback in a bottom sheet tied to an optional InAppMessage and reports the
 * outcome to a FeedbackListener. Submit passes the text and closes the sheet, skip only notifies
 * the listener with this dialog, and a cancel reports onCancelled. The sheet also watches the
 * activity-scoped InAppMessageRouterViewModel and closes itself once its message leaves the survey
 * list. Views are inflated in onCreateView, and listeners attach in onViewCreated. The keyboard is
 * raised after onStart, and onResume narrows the window on wide landscape screens.
 */
package com.server.auditor.ssh.client.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessage
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import app.ui.binding.FeedbackBottomSheetBinding
import app.utils.ScreenMetrics

class FeedbackBottomSheetDialog(
    private val inAppMessage: InAppMessage?,
    private val listener: FeedbackListener
) : BottomSheetDialogFragment() {

    interface FeedbackListener {
        fun onSubmit(feedback: String, dialog: FeedbackBottomSheetDialog)
        fun onSkip(dialog: FeedbackBottomSheetDialog)
        fun onCancelled()
    }

    private var _binding: FeedbackBottomSheetBinding? = null
    private val binding
        get() = _binding ?: throw java.lang.IllegalStateException()

    /**
     * Guards showKeyboard so the soft input is toggled only once per instance, because toggling
     * again on a later onStart would hide the keyboard instead of showing it.
     */
    private var keyboardShown = false

    /**
     * Scoped to the host activity, so this sheet reads the same survey message list as other
     * screens of that activity.
     */
    private val viewModel by activityViewModels<InAppMessageRouterViewModel>()

    private fun bindListeners() {
        binding.feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only while the input holds at least one character, and null or
                // empty text disables it.
                binding.submitButton.isEnabled = !TextUtils.isEmpty(s)
            }
        })

        // Skip does not dismiss the sheet here; the listener receives this dialog and decides what
        // to do with it.
        binding.skipButton.setOnClickListener {
            listener.onSkip(this@FeedbackBottomSheetDialog)
        }

        binding.submitButton.setOnClickListener {
            val feedback = binding.feedbackInput.text?.toString().orEmpty()
            listener.onSubmit(feedback, this@FeedbackBottomSheetDialog)
            dismiss()
        }
    }

    private fun observeInAppMessages() {
        // With no inAppMessage the observer returns at once, so such a sheet closes only through
        // the user.
        viewModel.customerSurveyInAppMessages.observe(viewLifecycleOwner) { customerSurveyInAppMessages ->
            inAppMessage ?: return@observe
            // Close the sheet once its message is no longer in the pending list
            val feedBackInAppMessage = customerSurveyInAppMessages.find { it.id == inAppMessage.id }
            if (feedBackInAppMessage == null)
                dismiss()
        }
    }

    private fun showKeyboard(view: View) {
        view.requestFocus()

        // Focus is requested on every call, but the keyboard toggle runs only the first time.
        if (keyboardShown)
            return

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        keyboardShown = true
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        listener.onCancelled()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            dialog.behavior.apply {
                // Dragging is off, so the sheet cannot be swiped away. It is left through the
                // buttons or a cancel.
                setDraggable(false)
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FeedbackBottomSheetBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val configuration = requireActivity().resources.configuration

        // getDimension yields pixels, so the screen width is passed through ScreenMetrics.dpToPx
        // before the two values are compared.
        val viewWidthDp = requireActivity()
            .resources
            .getDimension(R.dimen.max_width_view_tablet_land)
            .toInt()
        val screenWidthDp = ScreenMetrics.dpToPx(configuration.screenWidthDp)

        val isInLandScapeOnTablet = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenWidthDp > viewWidthDp

        // For example, a 600px maximum on a 1200px-wide landscape screen sets the window to 600px
        // wide and full height. In portrait or on narrower screens the default layout stays.
        if (isInLandScapeOnTablet)
            requireDialog().window?.setLayout(viewWidthDp, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()

        // Posting runs the call on a later pass of the main thread, after the view is attached,
        // when requesting focus can take effect.
        binding.feedbackLayout.post {
            showKeyboard(binding.feedbackLayout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindListeners()
        observeInAppMessages()
    }

    companion object {}
}
