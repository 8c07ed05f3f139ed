/*
 * Does the same queuing as CommandViewState without extending it: send builds a Command from a tag
 * and a once flag, queues it, and applies it to each attached view. List and screen setup calls
 * are kept and replayed on attach, while navigation, opening hosts and connecting happen one time.
 */
package views

import com.server.auditor.ssh.client.models.Host
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import sharing.ShareItem

/** Moxy view state of [ConnectionSelectionView]: each call is queued as a command, then delivered. */
class ConnectionSelectionViewState : MvpViewState<ConnectionSelectionView>(), ConnectionSelectionView {

    class Command(tag: String, strategy: Class<out StateStrategy>, private val call: ConnectionSelectionView.() -> Unit) :
        ViewCommand<ConnectionSelectionView>(tag, strategy) {
        override fun apply(view: ConnectionSelectionView) = view.call()
    }

    private fun send(tag: String, once: Boolean, call: ConnectionSelectionView.() -> Unit) {
        // once set to true picks one-shot delivery; false keeps only the latest command of the tag
        // for views that attach later.
        val command = Command(tag, if (once) OneExecutionStateStrategy::class.java else AddToEndSingleTagStrategy::class.java, call)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and afterApply is skipped, so a one-shot
        // command waits for the next attach.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    override fun initView() = send("initView", false) { initView() }
    /**
     * Each new list replaces the queued one, so a view that attaches gets only the latest hosts
     * and last-connected id.
     */
    override fun updateList(hosts: List<ShareItem>, lastConnectedHostId: Long?) = send("updateList", false) { updateList(hosts, lastConnectedHostId) }
    override fun openEditHostScreen(hostConnection: Host) = send("openEditHostScreen", true) { openEditHostScreen(hostConnection) }
    override fun openNewHostScreen() = send("openNewHostScreen", true) { openNewHostScreen() }
    override fun openCloudScreen() = send("openCloudScreen", true) { openCloudScreen() }
    override fun showRecyclerViewScreen() = send("showRecyclerViewScreen", false) { showRecyclerViewScreen() }
    override fun connectToSelectedHost(selectedHost: Host) = send("connectToSelectedHost", true) { connectToSelectedHost(selectedHost) }
    override fun navigateUp() = send("navigateUp", true) { navigateUp() }
    override fun openLocalDirectorySelectorScreen() = send("openLocalDirectorySelectorScreen", true) { openLocalDirectorySelectorScreen() }
}
