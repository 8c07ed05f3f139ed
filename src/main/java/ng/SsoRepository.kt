package ng

import com.server.auditor.ssh.client.app.TermiusStorage

/** Whether the account signs in through its enterprise's single sign-on. */
class SsoRepository(private val termiusStorage: TermiusStorage) {

    val isEnterpriseSsoEnabled: Boolean
        get() = termiusStorage.isEnterpriseSso
}
