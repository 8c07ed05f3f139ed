package repositories

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's hosts on the cloud API, reached through [appServices] on [dispatcher]. */
class HostStore(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
