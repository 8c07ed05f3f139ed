/*
 * The phone number step of two-factor setup, as a Moxy view. The presenter gets the token argument
 * and the typed number. It calls showProgress and hideProgress around its work, then
 * showRegistrationSuccess, one of the error methods, or navigateBack. The shared
 * two_factor_auth_step layout is filled in by initView.
 */
package com.server.auditor.ssh.client.navigation.twofactorauth

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.EnterPhoneNumberTwoFactorAuthPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.EnterPhoneNumberView

/** The two-factor setup's phone number step; once registered, RequireTwoFactorAuthActivity ends with RESULT_OK. */
class EnterPhoneNumberScreen : MvpAppCompatFragment(R.layout.two_factor_auth_step), EnterPhoneNumberView {

    /**
     * A missing token becomes "". moxyPresenter keeps one presenter across view recreation.
     */
    private val presenter by moxyPresenter { EnterPhoneNumberTwoFactorAuthPresenter(requireArguments().getString("token").orEmpty()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back goes to the presenter, which calls navigateBack to pop this step.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.title).setText(R.string.two_factor_phone_title)
        view.findViewById<TextView>(R.id.description).setText(R.string.two_factor_phone_description)
        // The phone field is hidden in the shared layout and shown only on this step.
        val phone = view.findViewById<EditText>(R.id.phone_edit_text).apply { visibility = View.VISIBLE }
        view.findViewById<Button>(R.id.primary_button).apply {
            setText(R.string.two_factor_phone_confirm)
            // The number is read at tap time and passed untrimmed.
            setOnClickListener { presenter.onConfirmButtonClicked(phone.text.toString()) }
        }
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackPressed() }
    }

    private fun setProgress(visible: Boolean) {
        view?.findViewById<View>(R.id.progress)?.visibility = if (visible) View.VISIBLE else View.GONE
        // The confirm button is disabled while progress shows, so it cannot be pressed again
        // during the request.
        view?.findViewById<View>(R.id.primary_button)?.isEnabled = !visible
    }

    override fun showProgress() = setProgress(true)

    override fun hideProgress() = setProgress(false)

    override fun showRegistrationSuccess() {
        // RESULT_OK tells the starting activity that two-factor setup finished.
        requireActivity().apply { setResult(Activity.RESULT_OK); finish() }
    }

    override fun showErrorMessage(message: String) {
        view?.findViewById<TextView>(R.id.message)?.text = message
    }

    /**
     * Both error variants reuse the message view with a fixed string.
     */
    override fun showNetworkError() = showErrorMessage(getString(R.string.network_is_unreachable))

    override fun showUnexpectedError() = showErrorMessage(getString(R.string.login_registration_unexpected_error))

    override fun navigateBack() {
        NavHostFragment.findNavController(this).popBackStack()
    }
}
