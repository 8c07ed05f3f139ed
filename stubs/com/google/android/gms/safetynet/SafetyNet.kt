package com.google.android.gms.safetynet

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Google Play services' SafetyNet reCAPTCHA, which can't run here. The challenge needs
 * a person to answer it: it hands back [answer] (a token the cloud API stand-in knows, in its
 * `recaptchaTokens`) when a test set one, and fails otherwise.
 */
object SafetyNet {

    /** The token of the challenge the person answered; none by default. */
    @JvmStatic
    var answer: String? = null

    @JvmStatic
    fun getClient(activity: Activity) = SafetyNetClient()
}

class SafetyNetClient internal constructor() {

    fun verifyWithRecaptcha(siteKey: String): Task<SafetyNetApi.RecaptchaTokenResponse> =
        SafetyNet.answer?.let { Tasks.forResult(SafetyNetApi.RecaptchaTokenResponse(it)) }
            ?: Tasks.forException(IllegalStateException("The reCAPTCHA challenge was not answered."))
}

object SafetyNetApi {
    class RecaptchaTokenResponse(val tokenResult: String?)
}
