package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.os.Bundle
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Stand-in for the web page that links a GitHub account to the app's account (extra
 * LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA), which can't be reached here. The user signs in to GitHub
 * as [login] (none set: the page is closed, result 0); the page then hands that login to the cloud
 * API, which decides: linked (result 99), access denied (-2) or failed (-99).
 */
class LinkGitHubAccountActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = login ?: run {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val body = JSONObject().put("email", intent.getStringExtra("LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA")).put("login", login)
        val code = runCatching {
            OkHttpClient().newCall(
                Request.Builder().url(System.getProperty("sync.api.base.url") + "api/v1/github/link/")
                    .post(body.toString().toRequestBody("application/json".toMediaType())).build()
            ).execute().use { it.code }
        }.getOrDefault(0)
        setResult(
            when (code) {
                200 -> 99
                403 -> -2
                else -> -99
            }
        )
        finish()
    }

    companion object {
        @JvmStatic
        var login: String? = null
    }
}
