package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Stand-in for Google Play services' sign-in client, which can't run here. Its sign-in intent opens
 * [GoogleSignInStandInActivity], which signs in the device's Google account, if one is set.
 */
class GoogleSignInClient(private val activity: Activity) {

    val signInIntent: Intent
        get() = Intent(activity, GoogleSignInStandInActivity::class.java)

    fun signOut() {
        GoogleSignInStandInActivity.signedIn = false
    }
}

/**
 * Stand-in for Google's account picker: answers at once with the device's Google account
 * ([account]: its email and the token the sign-in service issued for it, which the cloud API
 * stand-in knows), or RESULT_CANCELED when the device has none.
 */
class GoogleSignInStandInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val (email, token) = account ?: run {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        signedIn = true
        setResult(RESULT_OK, Intent().putExtra(EMAIL, email).putExtra(ID_TOKEN, token))
        finish()
    }

    companion object {
        const val EMAIL = "email"
        const val ID_TOKEN = "id_token"

        /** The device's Google account: its email and its token. */
        @JvmStatic
        var account: Pair<String, String>? = null

        /** Whether the app signed in with the account since the last sign-out. */
        @JvmStatic
        var signedIn = false
    }
}
