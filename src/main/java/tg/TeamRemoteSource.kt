package tg

import sync.RequestFactory
import java.io.IOException

/** The team calls of the cloud API. */
class TeamRemoteSource {

    /** Asks the server to downgrade the account's team trial; throws [IOException] when it refuses or can't be reached. */
    fun downgradeTeam(requestFactory: RequestFactory) {
        val api = requestFactory.create() ?: throw IOException("Not signed in")
        val response = api.downgradeTeam().execute()
        if (!response.isSuccessful) throw IOException("Team downgrade refused: HTTP ${response.code()}")
    }
}
