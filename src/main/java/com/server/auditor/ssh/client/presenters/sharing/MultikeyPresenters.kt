/*
 * Holds two info-screen presenters, each beside the view-state provider that Moxy finds by the
 * presenter's name with $$ViewStateProvider added. Each presenter sets its screen up on first
 * attach and turns one button tap into one view command, keeping no state of its own.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.DoNotShareCredentialsViewState
import views.MultikeyInfoView
import views.MultikeyUnavailableInfoView
import views.MultikeyUnavailableInfoViewState

/** The multikey info screen: Use starts the sharing. */
class UseMultikeyPresenter : MvpPresenter<MultikeyInfoView>() {
    override fun onFirstViewAttach() = viewState.initView()

    /**
     * The view runs the sharing; the presenter only forwards the tap.
     */
    fun onUseClicked() = viewState.startSharingProcess()
}

class `UseMultikeyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DoNotShareCredentialsViewState()
}

/** The multikey-unavailable screen: Learn more opens the page about multikey. */
class MultikeyUnavailablePresenter : MvpPresenter<MultikeyUnavailableInfoView>() {
    override fun onFirstViewAttach() = viewState.initView()

    /**
     * The view opens the page itself.
     */
    fun onLearnMoreClicked() = viewState.showLearnMoreScreen()
}

class `MultikeyUnavailablePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MultikeyUnavailableInfoViewState()
}
