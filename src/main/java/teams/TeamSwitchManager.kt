package teams

import com.server.auditor.ssh.client.app.TermiusStorage

/** Moves to the team this device's account belongs to: tells [listener] whose team it is. */
class TeamSwitchManager(private val storage: TermiusStorage, private val listener: Listener) {

    interface Listener {
        fun onTeamOwnerInfoReceived(teamOwner: String)
    }

    fun switchToTeam() {
        storage.teamOwnerBytes?.let { listener.onTeamOwnerInfoReceived(String(it)) }
    }
}
