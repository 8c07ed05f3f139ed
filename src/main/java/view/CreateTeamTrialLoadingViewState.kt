/*
 * Each override passes the call to the attached views through its lambda, under a tag.
 */
package view

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import views.CommandViewState

/** Moxy view state of [CreateTeamTrialLoadingView]: set-up is replayed, each step and move once. */
class CreateTeamTrialLoadingViewState : CommandViewState<CreateTeamTrialLoadingView>(), CreateTeamTrialLoadingView {
    override fun initView() = state("initView") { initView() }
    /**
     * The Play Integrity request and the reCAPTCHA are one-time steps, so a returning view does
     * not start them again.
     */
    override fun requestGooglePlayIntegrityToken(playIntegrityNonce: String) =
        once("requestGooglePlayIntegrityToken") { requestGooglePlayIntegrityToken(playIntegrityNonce) }
    override fun showRecaptcha() = once("showRecaptcha") { showRecaptcha() }
    /**
     * All four moves share the tag "navigate", so they are kept as one kind of command rather than
     * four.
     */
    override fun navigateToInviteColleaguesScreen(sharingGroupId: Long) =
        once("navigate") { navigateToInviteColleaguesScreen(sharingGroupId) }
    override fun navigateToOfflineScreen(lastFailedRequest: CreateTeamTrialFailedRequest) =
        once("navigate") { navigateToOfflineScreen(lastFailedRequest) }
    override fun navigateToErrorScreen(lastFailedRequest: CreateTeamTrialFailedRequest) =
        once("navigate") { navigateToErrorScreen(lastFailedRequest) }
    /**
     * throttlingTime may be null and is passed on unchanged.
     */
    override fun navigateToThrottlingScreen(lastFailedRequest: CreateTeamTrialFailedRequest, throttlingTime: Int?) =
        once("navigate") { navigateToThrottlingScreen(lastFailedRequest, throttlingTime) }
}
