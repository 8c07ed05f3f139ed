/*
 * Shows the screen a user sees once an introductory offer is granted. A Moxy presenter is built
 * from the navigation argument and drives the screen through the view callbacks. Those callbacks
 * set the description and payment text, play the confetti animation, wire the done button and
 * finish the host activity with a result code. Each callback posts its UI work through
 * launchOnMain. Back presses go to the presenter from onAttach until onDetach. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.navArgs
import app.ui.binding.IntroductoryOfferCongratulationsBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.presenters.IntroductoryOfferCongratulationsPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import extensions.launchOnMain
import ui.IntroductoryOfferCongratulationsScreenArgs
import views.IntroductoryOfferCongratulationsView
import java.util.Calendar
import java.util.Locale

class IntroductoryOfferCongratulationsScreen :
    MvpAppCompatFragment(),
    IntroductoryOfferCongratulationsView {

    private val args: IntroductoryOfferCongratulationsScreenArgs by navArgs()

    private val presenter by moxyPresenter {
        // The presenter is built from the offer argument, so the navigation args must hold it
        // before the presenter is first accessed.
        IntroductoryOfferCongratulationsPresenter(args.introductoryOfferGranted)
    }

    private var binding: IntroductoryOfferCongratulationsBinding? = null
    /**
     * Throws IllegalArgumentException when used before onCreateView or after onDestroyView, so
     * view updates must fall inside that window.
     */
    private val requireBinding: IntroductoryOfferCongratulationsBinding
        get() = requireNotNull(binding)

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The fragment is the lifecycle owner, and the callback is enabled right after creation. A
        // back press then reaches presenter.onBackPressed instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            owner = this,
            enabled = false,
        ) {
            presenter.onBackPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = IntroductoryOfferCongratulationsBinding.inflate(inflater, container, false)

        setupWindowInsets()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy; later
        // requireBinding calls will throw.
        binding = null
    }

    override fun onDetach() {
        // The callback was registered in onAttach, so it is removed here to pair with that
        // registration.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupWindowInsets() {
        // Keeps horizontal padding, sets top padding from the status bar and bottom padding from
        // the navigation bar, and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { view, insets ->
            val sysBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            view.setPadding(
                view.paddingLeft,
                sysBarsInsets.top,
                view.paddingRight,
                navBarsInsets.bottom,
            )

            insets
        }
    }

    private fun setupClickListener() {
        requireBinding.doneButton.setOnClickListener { presenter.onDoneButtonClicked() }
    }

    override fun updatePaymentChargeInfo(offerType: IntroductoryOfferGranted) {
        launchOnMain {
            val infoText = when (offerType) {
                IntroductoryOfferGranted.Education ->
                    getString(R.string.free_of_charge_with_the_github_student_developer_pack)

                IntroductoryOfferGranted.FreeTrial ->
                    getString(R.string.no_need_to_cancel_in_advance_switch_to_a_free_starter_plan_afterwards)

                is IntroductoryOfferGranted.Purchased -> {
                    // The date is formatted as month name, day and year with a fixed English month
                    // name, so the text does not follow the device language.
                    val paymentChargeDate = offerType.firstPaymentChargeDate
                    val day = paymentChargeDate.get(Calendar.DAY_OF_MONTH)
                    val month = paymentChargeDate.getDisplayName(
                        Calendar.MONTH,
                        Calendar.LONG,
                        locale
                    )
                    val year = paymentChargeDate.get(Calendar.YEAR)

                    val formattedDate = "$month $day, $year"

                    getString(R.string.payment_charge_until_info, formattedDate)
                }
            }

            requireBinding.paymentChargeInfo.text = infoText
        }
    }

    override fun closeFlowWithResult(resultCode: Int) {
        launchOnMain {
            with(requireActivity()) {
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun startConfettiAnimation() {
        launchOnMain { requireBinding.confettiAnimation.playAnimation() }
    }

    override fun initView() {
        launchOnMain {
            // The done button only reacts after the presenter calls initView, because the listener
            // is attached here rather than in onCreateView.
            setupClickListener()
        }
    }

    override fun updateSubscriptionGrantedForDays(days: Int?) {
        launchOnMain {
            // A null day count selects the text without a number; any other value, zero included,
            // is put into the count string.
            requireBinding.description.text = when (days) {
                null -> getString(R.string.you_ve_got_full_termius_access)
                else -> getString(R.string.you_ve_got_full_termius_access_for_n_days, days)
            }
        }
    }

    private companion object {
        /**
         * Shared locale for month names in the payment date text.
         */
        val locale: Locale = Locale.ENGLISH
    }
}
