package api

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The team's groups on the cloud API, reached through [appServices] on [dispatcher]. */
class GroupApiRepository(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
