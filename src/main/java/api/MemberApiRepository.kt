package api

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The team's members on the cloud API, reached through [appServices] on [dispatcher]. */
class MemberApiRepository(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
