/*
 * Declares the introductory offer screen's view contract and its CommandViewState, which forwards
 * each call through state or once under a string key. Each of the two buttons takes two kinds of
 * update: a ProgressButton.ButtonState and an enabled flag. Screen setup and button updates go
 * through state, while navigation, closing the flow and messages go through once.
 */
package xb

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.widget.ProgressButton
import moxy.MvpView
import views.CommandViewState

/** The free-for-students screen: link a GitHub account with the student pack, or skip to the trial. */
interface IntroductoryOfferView : MvpView {
    fun initView()
    /**
     * Overloaded by the Boolean form below: this one carries a full ProgressButton.ButtonState,
     * the other only whether the Skip button is enabled.
     */
    fun updateSkipButtonState(state: ProgressButton.ButtonState)
    fun updateSkipButtonState(enabled: Boolean)
    fun updateLinkGitHubAccountButtonState(state: ProgressButton.ButtonState)
    fun updateLinkGitHubAccountButtonState(enabled: Boolean)
    fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted)
    fun navigateToNetworkErrorScreen()
    fun navigateToErrorScreen()
    fun closeFlowWithResult(resultCode: Int)
    fun showUnknownErrorMessage()
    /**
     * Takes the email that the GitHub linking page is opened with.
     */
    fun openLinkGitHubAccountSitePage(email: String)
    fun showLinkGitHubAccountAccessDeniedErrorMessage()
}

/** Moxy view state of [IntroductoryOfferView]. */
class IntroductoryOfferViewState : CommandViewState<IntroductoryOfferView>(), IntroductoryOfferView {
    override fun initView() = state("initView") { initView() }
    /**
     * skipState and skipEnabled are separate keys, so the two overloads of the Skip update never
     * share a key; the link button uses linkState and linkEnabled the same way.
     */
    override fun updateSkipButtonState(state: ProgressButton.ButtonState) = state("skipState") { updateSkipButtonState(state) }
    override fun updateSkipButtonState(enabled: Boolean) = state("skipEnabled") { updateSkipButtonState(enabled) }
    override fun updateLinkGitHubAccountButtonState(state: ProgressButton.ButtonState) =
        state("linkState") { updateLinkGitHubAccountButtonState(state) }
    override fun updateLinkGitHubAccountButtonState(enabled: Boolean) =
        state("linkEnabled") { updateLinkGitHubAccountButtonState(enabled) }
    /**
     * The IntroductoryOfferGranted value is captured in the lambda and handed on unchanged.
     */
    override fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted) =
        once("navigateToCongratulationsScreen") { navigateToCongratulationsScreen(introductoryOfferGranted) }
    override fun navigateToNetworkErrorScreen() = once("navigateToNetworkErrorScreen") { navigateToNetworkErrorScreen() }
    override fun navigateToErrorScreen() = once("navigateToErrorScreen") { navigateToErrorScreen() }
    /**
     * The result code is captured as passed and forwarded to the view as is.
     */
    override fun closeFlowWithResult(resultCode: Int) = once("closeFlowWithResult") { closeFlowWithResult(resultCode) }
    override fun showUnknownErrorMessage() = once("showUnknownErrorMessage") { showUnknownErrorMessage() }
    override fun openLinkGitHubAccountSitePage(email: String) =
        once("openLinkGitHubAccountSitePage") { openLinkGitHubAccountSitePage(email) }
    override fun showLinkGitHubAccountAccessDeniedErrorMessage() =
        once("showLinkGitHubAccountAccessDeniedErrorMessage") { showLinkGitHubAccountAccessDeniedErrorMessage() }
}
