/*
 * Gives Moxy a new IntroductoryOfferViewState for IntroductoryOfferFreeForStudentsPresenter on
 * each getViewState call.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.IntroductoryOfferViewState

open class `IntroductoryOfferFreeForStudentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IntroductoryOfferViewState()
}
