/*
 * Queues the install step's calls through CommandViewState. setupViews is replayed at each attach,
 * while the instructions, the approval with its token, and closing are delivered once.
 */
package views

/** Moxy view state of [InstallAuthyView]. */
class InstallAuthyViewState : CommandViewState<InstallAuthyView>(), InstallAuthyView {
    override fun setupViews() = state("setupViews") { setupViews() }
    override fun openInstructions() = once("openInstructions") { openInstructions() }
    override fun showApprove(token: String) = once("showApprove") { showApprove(token) }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
