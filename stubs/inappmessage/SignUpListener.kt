package inappmessage

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInStandInActivity
import firebase.FirebaseSignInHelper

/**
 * Stand-in for the Google sign-in and its Firebase step, which can't be had here: the Google
 * client is the stand-in's, and Firebase takes the token Google gave as its own, so the cloud API
 * checks it. Every outcome goes to [contract].
 */
class SignUpListener(private val activity: Activity, private val contract: FirebaseSignInHelper.SignUpListenerContract) {

    fun signOutFirebase() = Unit

    fun getGoogleSignInClient(): GoogleSignInClient = GoogleSignInClient(activity)

    fun processGoogleSignOnIntent(data: Intent?) {
        val email = data?.getStringExtra(GoogleSignInStandInActivity.EMAIL)
        val token = data?.getStringExtra(GoogleSignInStandInActivity.ID_TOKEN)
        if (email.isNullOrBlank() || token.isNullOrBlank()) {
            contract.onFirebaseAuthCanceled()
        } else {
            contract.onGoogleAuthSuccess(token, email)
        }
    }
}
