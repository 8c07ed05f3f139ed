package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Stand-in for the enterprise single sign-on web login: a web view on the identity provider's
 * sign-in page (extra "auth_url") that hands back the one-time token the provider gives after
 * sign-in (result extra "one_token"). No browser or provider runs here: it answers at once with the
 * `one_token` that the page's address carries, empty when it carries none, and the cloud API's
 * exchange of that token decides whether anyone is signed in.
 */
class EnterpriseSsoWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val authUrl = Uri.parse(intent.getStringExtra("auth_url").orEmpty())
        setResult(RESULT_OK, Intent().putExtra("one_token", authUrl.getQueryParameter("one_token").orEmpty()))
        finish()
    }
}
