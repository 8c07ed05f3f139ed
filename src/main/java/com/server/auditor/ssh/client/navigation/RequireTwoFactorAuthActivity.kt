package com.server.auditor.ssh.client.navigation

import android.os.Bundle

/**
 * Turns the account's two-factor authentication on or off, as its args' action says, and ends
 * with RESULT_OK once done. The steps of its flow are not in the build yet (see README): it ends
 * at once, unchanged.
 */
class RequireTwoFactorAuthActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
