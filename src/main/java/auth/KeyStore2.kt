package auth

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/** The account's keys on the cloud API, reached through [appServices] on [dispatcher]. */
class KeyStore2(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher)
