package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Stand-in for the Sign in with Apple web login, which can't be reached here: it answers at once
 * with the device's Apple account ([account]: its email and the token the sign-in service issued
 * for it, which the cloud API stand-in knows) as result 1, or result 0 (canceled) when none is set.
 */
class AppleSsoWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val (email, token) = account ?: run {
            setResult(0)
            finish()
            return
        }
        setResult(1, Intent().putExtra("apple_sso_firebase_token_key", token).putExtra("apple_sso_email_key", email))
        finish()
    }

    companion object {
        @JvmStatic
        var account: Pair<String, String>? = null
    }
}
