/*
 * Shows the progress controller's wheel when show is true and hides it otherwise.
 */
package com.server.auditor.ssh.client.fragments.connection

internal fun NewConnectionFlowDialog.updateShowProgressWheel(show: Boolean) {
    if (show) {
        binding.connectionProgressController.showProgress()
    } else {
        binding.connectionProgressController.hideProgress()
    }
}
