package app.fragments.team

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity

/** Hands the account_logout_flow's result (whether the account was signed out) to [onResult]. */
internal fun observeLogoutResult(screen: Fragment, onResult: (Boolean) -> Unit) {
    val results = screen.findNavController().currentBackStackEntry?.savedStateHandle ?: return
    results.getLiveData<Boolean>(LOGOUT_RESULT_KEY).observe(screen.viewLifecycleOwner) { loggedOut ->
        results.remove<Boolean>(LOGOUT_RESULT_KEY)
        onResult(loggedOut)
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
