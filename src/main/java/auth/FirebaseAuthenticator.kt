package auth

import api.SingleSignOnApiRepository
import java.io.IOException

/** Tells, from the cloud API, whether a Google or Apple sign-in makes a new account or signs in to one. */
class FirebaseAuthenticator(private val repository: SingleSignOnApiRepository) {

    sealed class AuthResult {
        /** No account has this email yet: the sign-in goes on to make one. */
        object Success : AuthResult()

        /** An account has this email: the sign-in goes on to unlock it. */
        object LinkRequired : AuthResult()
        class Error(val message: String) : AuthResult()
        class Warning(val message: String) : AuthResult()
        object Canceled : AuthResult()
    }

    suspend fun requestDetectAction(firebaseToken: String): AuthResult = try {
        val (code, body) = repository.detectAction(firebaseToken)
        when {
            code == 200 && body["action"]?.asString == "signup" -> AuthResult.Success
            code == 200 && body["action"]?.asString == "login" -> AuthResult.LinkRequired
            code in 400..499 -> AuthResult.Warning(body["detail"]?.asString.orEmpty())
            else -> AuthResult.Error("HTTP $code")
        }
    } catch (e: IOException) {
        AuthResult.Error(e.message ?: e.toString())
    }
}
