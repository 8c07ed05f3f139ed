/*
 * When invoked, asks for a new layout pass on the dialog's root view.
 */
package com.server.auditor.ssh.client.fragments.connection

internal class ApplyLayoutAction(private val dialog: NewConnectionFlowDialog) : () -> Unit {
    override operator fun invoke() {
        dialog.binding.root.requestLayout()
    }
}
