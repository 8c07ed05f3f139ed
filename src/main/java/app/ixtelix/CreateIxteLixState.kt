package app.ixtelix

import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData

/**
 * The team trial being set up, shared by the flow's screens: the sharing it was started for. A
 * flow starts and ends with it empty.
 */
class CreateIxteLixState {

    var sharingData: CreateTeamTrialSharingData?
        get() = current
        set(value) {
            current = value
        }

    fun reset() {
        current = null
    }

    fun clear() = reset()

    private companion object {
        @Volatile
        var current: CreateTeamTrialSharingData? = null
    }
}
