package records

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The account on the cloud API, reached through [appServices] on
 * [dispatcher]; [gson] reads the replies.
 */
class AccountRepository(
    private val appServices: AppServices,
    private val dispatcher: CoroutineDispatcher,
    private val gson: Gson
)
