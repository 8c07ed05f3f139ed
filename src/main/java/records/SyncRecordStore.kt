package records

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's sync records on the cloud API, reached through [appServices] on [dispatcher]. */
class SyncRecordStore(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
