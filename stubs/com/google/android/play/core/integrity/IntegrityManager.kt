package com.google.android.play.core.integrity

import android.content.Context
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Stand-in for Google Play's Integrity API, which can't run here. A token request is answered with
 * the verdict on this device: its nonce, the app's package and, while [IntegrityManagerFactory.deviceIntegrity]
 * holds, `MEETS_DEVICE_INTEGRITY`. The cloud API stand-in reads the verdict as the app's server
 * would and decides.
 */
class IntegrityManager internal constructor(private val context: Context) {

    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> {
        val verdict = JsonObject().apply {
            addProperty("nonce", request.nonce)
            addProperty("packageName", context.packageName)
            add("deviceRecognitionVerdict", JsonArray().apply {
                if (IntegrityManagerFactory.deviceIntegrity) add("MEETS_DEVICE_INTEGRITY")
            })
        }
        return Tasks.forResult(IntegrityTokenResponse(Base64.encodeToString(verdict.toString().toByteArray(), Base64.NO_WRAP)))
    }
}

object IntegrityManagerFactory {

    /** Whether this device passes Google's device integrity check; a test may make it fail. */
    @JvmStatic
    var deviceIntegrity = true

    @JvmStatic
    fun create(context: Context) = IntegrityManager(context)
}

class IntegrityTokenRequest private constructor(val nonce: String) {

    class Builder {
        private var nonce = ""
        fun setNonce(nonce: String) = apply { this.nonce = nonce }
        fun build() = IntegrityTokenRequest(nonce)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class IntegrityTokenResponse(private val token: String) {
    fun token() = token
}
