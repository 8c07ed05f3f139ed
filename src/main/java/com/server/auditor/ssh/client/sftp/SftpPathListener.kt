package com.server.auditor.ssh.client.sftp

/** Told the path of the breadcrumb a user tapped. */
interface SftpPathListener {
    fun onPathSelected(path: String)
}
