package views

import moxy.MvpView

/** The team trial's last screen: Done hands the shared group back. */
interface CreateTeamTrialSuccessView : MvpView {
    fun initView()
    fun finishWithSuccess(groupId: Long)
}

/** Moxy view state of [CreateTeamTrialSuccessView]. */
class CreateTeamTrialSuccessViewState : CommandViewState<CreateTeamTrialSuccessView>(), CreateTeamTrialSuccessView {
    override fun initView() = state("initView") { initView() }
    override fun finishWithSuccess(groupId: Long) = once("finishWithSuccess") { finishWithSuccess(groupId) }
}
