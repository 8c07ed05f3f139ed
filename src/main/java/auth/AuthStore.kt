package auth

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's sign-in state on the cloud API, reached through [appServices] on [dispatcher]. */
class AuthStore(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
