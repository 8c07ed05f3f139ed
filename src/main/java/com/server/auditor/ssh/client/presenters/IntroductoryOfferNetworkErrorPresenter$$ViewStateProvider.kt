/*
 * Gives Moxy a new IntroductoryOfferNetworkErrorViewState for
 * IntroductoryOfferNetworkErrorPresenter each time it asks for one.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.IntroductoryOfferNetworkErrorViewState

open class `IntroductoryOfferNetworkErrorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IntroductoryOfferNetworkErrorViewState()
}
