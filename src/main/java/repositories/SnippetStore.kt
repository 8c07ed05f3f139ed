package repositories

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The account's snippet packages on the cloud API, reached through [appServices] on
 * [dispatcher]; [gson] reads the replies.
 */
class SnippetStore(
    private val appServices: AppServices,
    private val dispatcher: CoroutineDispatcher,
    private val gson: Gson
)
