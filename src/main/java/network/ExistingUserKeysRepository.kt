/*
 * On the given dispatcher, creates a new 256-bit EC key pair and uploads the Base64 public key
 * together with the user id. Both keys are stored only after the upload succeeds.
 */
package network

import android.util.Base64
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import java.security.KeyPairGenerator

/**
 * Gives a signed-in account the key pair it shares with its team: the public key goes to the cloud
 * API, the pair stays on the device.
 */
class ExistingUserKeysRepository(private val services: AppServices, private val dispatcher: CoroutineDispatcher) {

    sealed class Result {
        object Success : Result()
        object Failed : Result()
    }

    suspend fun generateKeys(userId: Int): Result = withContext(dispatcher) {
        val pair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        // NO_WRAP keeps the Base64 text on one line for the JSON body.
        val publicKey = Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP)
        val body = JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("public_key", publicKey)
        }
        // A network failure counts as an unsuccessful upload. Other exceptions pass to the caller.
        val uploaded = try {
            services.authSyncRestInterface.uploadSharingKey(body).execute().isSuccessful
        } catch (e: IOException) {
            false
        }
        // Returning before storing leaves any previously stored team keys in place, and each retry
        // generates a new pair.
        if (!uploaded) return@withContext Result.Failed
        TermiusStorage.getInstance().setTeamPublicKey(publicKey)
            .setTeamPrivateKey(Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP))
        Result.Success
    }
}
