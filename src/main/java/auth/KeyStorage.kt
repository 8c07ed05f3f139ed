package auth

import com.server.auditor.ssh.client.app.TermiusStorage

/** The account's device key and master password, as this device keeps them. */
class KeyStorage(private val storage: TermiusStorage) {

    /** Removes both, which signs the account out on this device. */
    fun clearKeys() {
        storage.keyValueStorage.remove("master_password")
        storage.apiKey = null
    }
}
