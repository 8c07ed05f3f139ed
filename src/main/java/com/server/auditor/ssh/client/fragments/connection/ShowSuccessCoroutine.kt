/*
 * Tells the presenter about a success once the progress controller's transition has finished, but
 * only when isSilent is false.
 */
package com.server.auditor.ssh.client.fragments.connection

internal fun NewConnectionFlowDialog.showSuccess(isSilent: Boolean, isNew: Boolean, isEdited: Boolean) {
    if (!isSilent) {
        binding.connectionProgressController.runAfterTransition {
            // isSilent is always false at this point, because the call sits inside the !isSilent
            // check.
            presenter.notifySuccess(isNew, isSilent, isEdited)
        }
    }
}
