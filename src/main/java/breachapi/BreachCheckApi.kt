package breachapi

import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Client of the password-breach range API. Requests run on [dispatcher].
 */
class BreachCheckApi(private val dispatcher: CoroutineDispatcher) {

    /**
     * The `SUFFIX:COUNT` lines of the breached SHA-1 hashes that start with [prefix]. Throws
     * IOException when the request fails or is not answered with success.
     */
    suspend fun getRange(prefix: String): String = withContext(dispatcher) {
        val response = RetrofitHelper.getHaveIBeenPwnedRestInterface().getRange(prefix).execute()
        response.body() ?: throw IOException("Breach range request failed: HTTP ${response.code()}")
    }
}
