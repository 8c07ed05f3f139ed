/*
 * Declares the group-naming screen's calls together with their view state. The state setters are
 * kept per tag and replayed when a view attaches. createTeamGroup and close both leave the screen
 * and are sent once.
 */
package views

import moxy.MvpView

/** Naming the new group a host is shared in: the name field, Create, cancel. */
interface CreateTeamTrialNewGroupView : MvpView {
    fun initializeView()
    fun setupNameInput()
    fun setGroupName(name: String)
    fun setCreateButtonEnabled(enabled: Boolean)
    fun createTeamGroup(sharingType: String, teamId: Long, groupName: String, shared: Boolean)
    fun close()
}

/** Moxy view state of [CreateTeamTrialNewGroupView]. */
class CreateTeamTrialNewGroupViewState : CommandViewState<CreateTeamTrialNewGroupView>(), CreateTeamTrialNewGroupView {
    override fun initializeView() = state("initializeView") { initializeView() }
    override fun setupNameInput() = state("setupNameInput") { setupNameInput() }
    override fun setGroupName(name: String) = state("setGroupName") { setGroupName(name) }
    override fun setCreateButtonEnabled(enabled: Boolean) = state("setCreateButtonEnabled") { setCreateButtonEnabled(enabled) }
    /**
     * This shares the tag leave with close, but as one-shot commands both stay queued in call
     * order until delivered.
     */
    override fun createTeamGroup(sharingType: String, teamId: Long, groupName: String, shared: Boolean) =
        once("leave") { createTeamGroup(sharingType, teamId, groupName, shared) }
    override fun close() = once("leave") { close() }
}
