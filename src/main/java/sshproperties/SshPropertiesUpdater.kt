/*
 * Sets the shared flag on a host's config row and writes the row back. Using the properties' ids,
 * it then does the same for the identity and, for SSH only, the proxy. A row that isn't found is
 * left out.
 */
package sshproperties

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.properties.TelnetProperties

/** Marks a host's SSH config, and the identity and proxy it uses, shared with the team or not. */
object SshPropertiesUpdater {
    @JvmStatic
    fun update(sshConfigId: Long, sshProperties: SshProperties?, isShared: Boolean) {
        val components = AppComponents.getInstance()
        // No config row with this id means no change to it, but the identity and proxy are still
        // updated.
        components.sshConfigDBAdapter.getItemByLocalId(sshConfigId)?.let { it.setShared(isShared); components.sshConfigDBAdapter.putItem(it) }
        // Reloads the identity by id, so the stored row is the one changed, not the properties'
        // copy.
        sshProperties?.identity?.let { components.identityDBAdapter.getItemByLocalId(it.id) }
            ?.let { it.setShared(isShared); components.identityDBAdapter.putItem(it) }
        sshProperties?.proxy?.let { components.proxyDBAdapter.getItemByLocalId(it.id) }
            ?.let { it.setShared(isShared); components.proxyDBAdapter.putItem(it) }
    }
}

/** Telnet counterpart of [SshPropertiesUpdater]. */
object TelnetPropertiesUpdater {
    @JvmStatic
    fun update(telnetConfigId: Long, telnetProperties: TelnetProperties?, isShared: Boolean) {
        val components = AppComponents.getInstance()
        // Unlike the SSH path, there is no proxy step here.
        components.telnetConfigDBAdapter.getItemByLocalId(telnetConfigId)?.let { it.setShared(isShared); components.telnetConfigDBAdapter.putItem(it) }
        telnetProperties?.identity?.let { components.identityDBAdapter.getItemByLocalId(it.id) }
            ?.let { it.setShared(isShared); components.identityDBAdapter.putItem(it) }
    }
}
