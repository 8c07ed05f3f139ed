/*
 * Returns a new IntroductoryOfferCongratulationsViewState so Moxy can hold and replay commands for
 * this presenter's view.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.IntroductoryOfferCongratulationsViewState

open class `IntroductoryOfferCongratulationsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return IntroductoryOfferCongratulationsViewState()
    }

}
