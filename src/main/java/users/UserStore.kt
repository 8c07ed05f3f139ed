package users

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The signed-in user on the cloud API, reached through [appServices] on [dispatcher]. */
class UserStore(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
