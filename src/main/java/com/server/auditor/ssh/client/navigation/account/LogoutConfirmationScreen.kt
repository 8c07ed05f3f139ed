package com.server.auditor.ssh.client.navigation.account

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account_logout_flow: asks before signing out. Log out signs the account out and hands
 * `CONFIRM_LOGOUT_SCREEN_RESULT_KEY` = true back to the screen that opened the flow; Cancel hands
 * back false.
 */
class LogoutConfirmationScreen : Fragment(R.layout.logout_confirmation) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.logout_button).setOnClickListener { button ->
            button.isEnabled = false
            lifecycleScope.launch {
                withContext(Dispatchers.IO) { signOut() }
                finishFlow(true)
            }
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { finishFlow(false) }
    }

    private fun finishFlow(isLoggedOut: Boolean) {
        val navController = NavHostFragment.findNavController(this)
        navController.previousBackStackEntry?.savedStateHandle?.set("CONFIRM_LOGOUT_SCREEN_RESULT_KEY", isLoggedOut)
        navController.popBackStack(R.id.account_logout_flow, true)
    }

    /** Ends the device's session on the cloud API (when it can be reached) and removes the account's key, master password and plan. */
    private fun signOut() {
        val storage = TermiusStorage.getInstance()
        storage.apiKey?.let { key -> runCatching { RetrofitHelper.getAuthSyncRestInterface(key).logout().execute() } }
        storage.keyValueStorage.remove("master_password")
        storage.apiKey = null
        storage.lastSyncTime = null
        AppComponents2.instance.secureStore.plan = null
        AppComponents2.instance.syncConverters.syncClient.readSyncEnabled()
    }
}
