package com.server.auditor.ssh.client.fragments.trials

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.premium.trial.EndOfTrialOopsScreenPresenter
import gc.EndOfTrialOopsScreenView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The processing screen's error screen (`endOfTrialOopsScreen`): Retry acknowledges the purchase again. */
class EndOfTrialOopsScreen : MvpAppCompatFragment(R.layout.end_of_trial_oops_screen), EndOfTrialOopsScreenView {

    private val presenter by moxyPresenter { EndOfTrialOopsScreenPresenter() }

    override fun showOopsScreen() {
        requireView().findViewById<View>(R.id.retry_button).setOnClickListener { presenter.onRetryButtonClicked() }
        requireView().findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackButtonClicked() }
    }

    /** Back to the plans, or out when the plan screen isn't below. */
    override fun closeScreen() {
        if (!findNavController().popBackStack(R.id.endOfTrialScreen, false)) requireActivity().finish()
    }

    /** Hands the processing screen below its retry. */
    override fun retryPurchase() {
        val navController = findNavController()
        navController.previousBackStackEntry?.savedStateHandle?.set("retryLastRequestResultKey", true)
        navController.popBackStack()
    }
}
