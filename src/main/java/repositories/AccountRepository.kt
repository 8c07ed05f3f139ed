package repositories

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import ng.execute

/** Asks the cloud API, before sign-up, for the nonce its Play Integrity token must carry. */
class AccountRepository(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher) {

    /** The answer's status code and JSON body (`{"nonce"}`). */
    suspend fun requestNonce(): Pair<Int, JsonObject> =
        execute(executor, AppComponents2.instance.jsonConverter) { requestIntegrityNonce() }
}
