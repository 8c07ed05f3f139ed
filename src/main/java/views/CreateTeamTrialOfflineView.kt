package views

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import moxy.MvpView

/** The team trial's offline screen: retry the failed stage, go back, or end the flow. */
interface CreateTeamTrialOfflineView : MvpView {
    fun initView()
    fun retryLastServerRequest(lastFailedRequest: CreateTeamTrialFailedRequest)
    fun navigateUp()
    fun finishFlow()
}

/** Moxy view state of [CreateTeamTrialOfflineView]. */
class CreateTeamTrialOfflineViewState : CommandViewState<CreateTeamTrialOfflineView>(), CreateTeamTrialOfflineView {
    override fun initView() = state("initView") { initView() }
    override fun retryLastServerRequest(lastFailedRequest: CreateTeamTrialFailedRequest) =
        once("leave") { retryLastServerRequest(lastFailedRequest) }
    override fun navigateUp() = once("leave") { navigateUp() }
    override fun finishFlow() = once("leave") { finishFlow() }
}
