/*
 * Shows the congratulations screen for a granted introductory offer and ends the flow with a
 * numeric level code. On first attach it pushes, in this order, the granted-days figure, payment
 * info, view setup and the confetti animation. Done clears the show flag in
 * IntroductoryOfferStorage and then closes the flow.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import offers.IntroductoryOfferStorage
import views.IntroductoryOfferCongratulationsView

class IntroductoryOfferCongratulationsPresenter(
    private val introductoryOfferGranted: IntroductoryOfferGranted
) : MvpPresenter<IntroductoryOfferCongratulationsView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    /**
     * Built over the TermiusStorage singleton, once per presenter instance.
     */
    private val offerHelper = IntroductoryOfferStorage(termiusStorage)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // FreeTrial shows a fixed 14 days, while Education and Purchased pass null, so no day
        // count is shown for them.
        if (introductoryOfferGranted is IntroductoryOfferGranted.FreeTrial) {
            viewState.updateSubscriptionGrantedForDays(14)
        } else if (introductoryOfferGranted == IntroductoryOfferGranted.Education || introductoryOfferGranted is IntroductoryOfferGranted.Purchased) {
            viewState.updateSubscriptionGrantedForDays(null)
        }

        viewState.updatePaymentChargeInfo(introductoryOfferGranted)
        viewState.initView()
        viewState.startConfettiAnimation()
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            offerHelper.setNeedToShow(false)
            viewState.closeFlowWithResult(
                when (introductoryOfferGranted) {
                    IntroductoryOfferGranted.Education -> LEVEL_EDU
                    IntroductoryOfferGranted.FreeTrial -> LEVEL_TRIAL
                    is IntroductoryOfferGranted.Purchased -> LEVEL_PAID
                }
            )
        }
    }

    fun onBackPressed() {
        // Nothing
    }

    companion object {
        private const val LEVEL_PAID = 100
        private const val LEVEL_TRIAL = 101
        private const val LEVEL_EDU = 102
    }

}
