/*
 * Dispatches service-result bundles by their action string: logout ends the flow, and the listed
 * sync actions all go to processServiceAction.
 */
package com.server.auditor.ssh.client.presenters.account

import android.os.Bundle

internal suspend fun AccountStartScreenPresenter.serviceCallback(bundle: Bundle?) {
    if (bundle == null) return
    // A missing key yields an empty action, which matches no branch, so nothing happens.
    val action = bundle.getString("bundle_action", "") ?: return

    when (action) {
        "action_logout" -> viewState.finishFlow()

        "action_first_sync",
        "action_reload_all_data",
        "action_activate_current_mobile_device",
        "action_full_sync",
        "action_full_profile_bulk_sync" -> {
            processServiceAction()
        }
    }
}
