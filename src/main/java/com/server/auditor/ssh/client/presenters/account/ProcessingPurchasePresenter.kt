package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ProcessingPurchaseView

/**
 * Acknowledges [purchasedSubscriptionInfo] with the cloud API while the progress runs: once
 * granted, the progress completes and then thanks is shown; a failure opens the error screen,
 * whose retry asks again. Back does nothing while the purchase is processed.
 */
class ProcessingPurchasePresenter(
    private val purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo
) : MvpPresenter<ProcessingPurchaseView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.acknowledgeSubscription(purchasedSubscriptionInfo)
    }

    fun onBackCommandClicked() {
    }

    fun onSubscriptionAcknowledgingSuccess() {
        presenterScope.launch { viewState.completeProgressView() }
    }

    fun onSubscriptionAcknowledgingError() {
        presenterScope.launch { viewState.navigateToErrorScreen() }
    }

    fun retryAcknowledgeSubscription() {
        presenterScope.launch { viewState.acknowledgeSubscription(purchasedSubscriptionInfo) }
    }

    fun onProgressViewAnimationFinished() {
        presenterScope.launch { viewState.navigateToThanksForPurchaseScreen() }
    }
}
