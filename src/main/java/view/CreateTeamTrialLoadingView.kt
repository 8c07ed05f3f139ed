package view

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import moxy.MvpView

/** The team trial's loading screen: signs up or in, creates the team, shares the group. */
interface CreateTeamTrialLoadingView : MvpView {
    fun initView()
    fun requestGooglePlayIntegrityToken(playIntegrityNonce: String)
    fun showRecaptcha()
    fun navigateToInviteColleaguesScreen(sharingGroupId: Long)
    fun navigateToOfflineScreen(lastFailedRequest: CreateTeamTrialFailedRequest)
    fun navigateToErrorScreen(lastFailedRequest: CreateTeamTrialFailedRequest)
    fun navigateToThrottlingScreen(lastFailedRequest: CreateTeamTrialFailedRequest, throttlingTime: Int?)
}
