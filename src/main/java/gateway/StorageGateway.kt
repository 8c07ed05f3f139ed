package gateway

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's storage on the cloud API, reached through [appServices] on [dispatcher]. */
class StorageGateway(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
