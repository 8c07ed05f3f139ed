package com.server.auditor.ssh.client.app

/**
 * The last reported state of the cloud sync, such as "offline".
 */
class SyncStatusReporter {
    var status: String? = null
}
