package data

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's data on the cloud API, reached through [appServices] on [dispatcher]. */
class RemoteRepository(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
