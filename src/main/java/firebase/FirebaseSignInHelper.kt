package firebase

/** The Google and Apple sign-ins through Firebase. */
class FirebaseSignInHelper {

    /** The outcomes of a Google sign-in, and of its Firebase step. */
    interface SignUpListenerContract {
        fun onFirebaseNetworkErrorOccurred()
        fun onFirebaseAuthWarning(message: String)
        fun onFirebaseAuthCanceled()
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
    }
}
