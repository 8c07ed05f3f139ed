/*
 * Applies the stored step to the dialog only when the view given at construction was null. The
 * check uses that stored reference.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.view.View

internal class HideProgressIfNullAction(
    private val view: View?,
    private val dialog: NewConnectionFlowDialog,
    private val step: NewConnectionFlowDialog.ConnectionStep
) : () -> Unit {
    override operator fun invoke() {
        if (view == null) {
            dialog.applyStep(step)
        }
    }
}
