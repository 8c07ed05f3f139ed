package deviceinfo

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import keyvalue.KeyValueStorage
import java.util.UUID

/** What the sign-in tells the cloud API about this device: the app version and a lasting device id. */
class DeviceInfoStore(private val deviceHelper: MobileDeviceHelper, private val keyValueStorage: KeyValueStorage) {

    private val deviceId: String
        get() = keyValueStorage.getEncrypted(DEVICE_ID, null)?.let { String(it) }
            ?: UUID.randomUUID().toString().also { keyValueStorage.putEncrypted(DEVICE_ID, it.toByteArray()) }

    fun addTo(body: JsonObject) = body.apply {
        addProperty("app_version", deviceHelper.appVersion)
        addProperty("device_id", deviceId)
    }

    private companion object {
        const val DEVICE_ID = "device_id"
    }
}
