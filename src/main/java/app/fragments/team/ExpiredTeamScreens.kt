package app.fragments.team

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Hands the account_logout_flow's result (whether the account was signed out) to [onResult]. */
internal fun observeLogoutResult(screen: Fragment, onResult: (Boolean) -> Unit) {
    val results = screen.findNavController().currentBackStackEntry?.savedStateHandle ?: return
    results.getLiveData<Boolean>(LOGOUT_RESULT_KEY).observe(screen.viewLifecycleOwner) { loggedOut ->
        results.remove<Boolean>(LOGOUT_RESULT_KEY)
        onResult(loggedOut)
    }
}

/**
 * Reads the account's plan from the cloud API (sync is off while it has ended); [onActive] runs when
 * the plan is running again, renewed elsewhere. Called each time the screen shows.
 */
internal fun checkPlanRenewed(screen: Fragment, onActive: () -> Unit) {
    screen.viewLifecycleOwner.lifecycleScope.launch {
        val active = withContext(Dispatchers.IO) {
            runCatching { AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get() }
            AppComponents2.instance.getCache().isSubscriptionActive
        }
        if (active) onActive()
    }
}

/** Ends the end-of-plan flow: the main screen takes over. */
internal fun leaveToMainScreen(screen: Fragment) {
    screen.startActivity(
        Intent(screen.requireContext(), SshNavigationDrawerActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
    screen.requireActivity().finish()
}

private const val LOGOUT_RESULT_KEY = "CONFIRM_LOGOUT_SCREEN_RESULT_KEY"
