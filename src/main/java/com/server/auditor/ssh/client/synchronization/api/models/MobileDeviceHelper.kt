package com.server.auditor.ssh.client.synchronization.api.models

import com.server.auditor.ssh.client.BuildConfig

/**
 * What the app tells the cloud API about this device.
 */
class MobileDeviceHelper {

    val appVersion: String
        get() = BuildConfig.VERSION_NAME
}
