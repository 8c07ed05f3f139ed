package tg

import com.server.auditor.ssh.client.app.TermiusStorage
import repositories.PriceRepository

/** The team state kept on the device. */
class TeamLocalSource {

    /** Forgets the account's team (its name, id, owner and member count). */
    fun clearTeam(storage: TermiusStorage) {
        storage.setTeamName(null).setTeamId(-1)
        storage.keyValueStorage.remove("team_owner")
        storage.keyValueStorage.remove(PriceRepository.TEAM_MEMBERS_COUNT)
    }
}
