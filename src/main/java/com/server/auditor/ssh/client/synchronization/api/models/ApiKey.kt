package com.server.auditor.ssh.client.synchronization.api.models

/**
 * The device key of a signed-in account: the cloud API accepts it as `DeviceToken <key>`.
 */
data class ApiKey(val username: String, val key: String) : java.io.Serializable
