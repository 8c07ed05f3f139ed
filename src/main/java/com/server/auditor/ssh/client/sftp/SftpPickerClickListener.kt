package com.server.auditor.ssh.client.sftp

/** Told when the picker's close action is tapped. */
interface SftpPickerClickListener {
    fun onClose()
}
