/*
 * Declares what the SFTP host picker's presenter asks of its screen: show the list, open the host,
 * cloud and local-directory screens, connect, or go up.
 */
package views

import com.server.auditor.ssh.client.models.Host
import moxy.MvpView
import sharing.ShareItem

/** The SFTP picker's host list. */
interface ConnectionSelectionView : MvpView {
    fun initView()
    fun updateList(hosts: List<ShareItem>, lastConnectedHostId: Long?)
    fun openEditHostScreen(hostConnection: Host)
    fun openNewHostScreen()
    fun openCloudScreen()
    fun showRecyclerViewScreen()
    fun connectToSelectedHost(selectedHost: Host)
    fun navigateUp()
    fun openLocalDirectorySelectorScreen()
}
