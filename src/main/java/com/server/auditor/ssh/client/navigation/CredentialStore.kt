package com.server.auditor.ssh.client.navigation

/** The screen that [GroupSharingViewModel] drives: its dialogs and the end of its flows. */
interface CredentialStore {
    fun showShareDialog()
    fun showMoveDialog()
    fun showMoveAndShareDialog()
    fun onShareDone()
    fun onMoveDone()
    fun showError(message: String)
    fun openLink(link: String)
    fun close()
    fun finish()
}
