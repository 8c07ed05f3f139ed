/*
 * Five view interfaces, each with one callback that gets a group, possibly null; three of them
 * also get host lists, and ChainSharingView gets two: the hosts with chains and the hosts to move.
 */
package com.server.auditor.ssh.client.navigation

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host

/** The parts of the group sharing screen that [GroupSharingViewModel] fills. */
interface GroupSharingView {
    /**
     * An implementation must handle a null group.
     */
    fun showGroup(group: GroupDBModel?)
}

interface GroupInfoView {
    fun showGroup(group: GroupDBModel?)
}

interface HostsToMoveView {
    fun showHostsToMove(group: GroupDBModel?, hosts: List<Host>)
}

interface ChainHostsView {
    fun showHostsToMove(group: GroupDBModel?, hosts: List<Host>)
}

interface ChainSharingView {
    fun showChainSharing(group: GroupDBModel?, hostsWithChains: List<Host>, hostsToMove: List<Host>)
}
