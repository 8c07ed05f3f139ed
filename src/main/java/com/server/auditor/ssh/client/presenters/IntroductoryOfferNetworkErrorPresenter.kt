package com.server.auditor.ssh.client.presenters

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import xb.IntroductoryOfferNetworkErrorView

/** The error screens of the introductory offer's flow: Retry repeats the request, Cancel or back closes the flow. */
open class IntroductoryOfferNetworkErrorPresenter : MvpPresenter<IntroductoryOfferNetworkErrorView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onRetryButtonClicked() {
        presenterScope.launch { viewState.retryLastRequest() }
    }

    fun onCancelButtonClicked() {
        presenterScope.launch { viewState.closeFlow() }
    }

    fun onBackPressed() = onCancelButtonClicked()
}

class IntroductoryOfferServiceUnavailablePresenter : IntroductoryOfferNetworkErrorPresenter()
