package records

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The account's tags on the cloud API, reached through [appServices] on
 * [dispatcher]; [gson] reads the replies.
 */
class TagRecordStore(
    private val appServices: AppServices,
    private val dispatcher: CoroutineDispatcher,
    private val gson: Gson
)
