package authkeys

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import keyvalue.KeyValueStorage

/**
 * The last step of a sign-in or sign-up: keeps the account's device key and its master password
 * (given hex-encoded, stored as its text, encrypted) on the device, which signs the account in.
 */
class ReCaptchaInteractor(private val keyValueStorage: KeyValueStorage, private val listener: ReCaptchaListener) {

    interface ReCaptchaListener {
        fun onKeysGenerated()
        fun onKeyGenerationFail(message: String)
    }

    fun uploadKeys(apiKey: ApiKey, email: String, userId: Int, masterPassword: ByteArray) {
        val password = ByteArray(masterPassword.size / 2) {
            (Character.digit(masterPassword[2 * it].toInt(), 16) shl 4 or Character.digit(masterPassword[2 * it + 1].toInt(), 16)).toByte()
        }
        try {
            keyValueStorage.putEncrypted(MASTER_PASSWORD, password)
            TermiusStorage.getInstance().setApiKey(apiKey)
        } catch (e: RuntimeException) {
            listener.onKeyGenerationFail(e.message ?: e.toString())
            return
        } finally {
            password.fill(0)
            masterPassword.fill(0)
        }
        listener.onKeysGenerated()
    }

    /** The sign-up's name for [uploadKeys]. */
    fun generateKeys(apiKey: ApiKey, email: String, userId: Int, masterPassword: ByteArray) =
        uploadKeys(apiKey, email, userId, masterPassword)

    private companion object {
        const val MASTER_PASSWORD = "master_password"
    }
}
