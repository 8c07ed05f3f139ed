package data

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** Pages of the account's local data to sync, reached through [appServices] on [dispatcher]. */
class LoadMoreListener(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
