/*
 * Supplies Moxy with the view state for IntroductoryOfferPresenter, building a new
 * IntroductoryOfferViewState on each call.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.IntroductoryOfferViewState

open class `IntroductoryOfferPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IntroductoryOfferViewState()
}
