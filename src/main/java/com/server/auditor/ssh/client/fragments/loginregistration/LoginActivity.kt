package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TermiusBasicActivity
import com.server.auditor.ssh.client.onboarding.WelcomeScreen

/**
 * Hosts the login graph (sign up and sign in). Started with action `registrationFlowAction` and
 * the extras of a `navargs.LoginFlowArgs`, the sign-up chooser's arguments; the flow ends the
 * activity with result 1 (signed in or up) or 2 (signed up with a trial).
 */
class LoginActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A container of its own: snackbars look for android.R.id.content, which must not be the host's.
        setContentView(FrameLayout(this).apply { id = R.id.login_flow_host })
        if (intent.action == WelcomeScreen.ACTION) {
            startAtWelcome(savedInstanceState)
            return
        }
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.login_flow, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_flow_host, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    /**
     * The first-run check opens the graph at the welcome slides. The graph is set by hand, so it is
     * set again on a restored host, which then restores its back stack.
     */
    private fun startAtWelcome(savedInstanceState: Bundle?) {
        val host = if (savedInstanceState == null) NavHostFragment().also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_flow_host, it)
                .setPrimaryNavigationFragment(it)
                .commitNow()
        } else supportFragmentManager.primaryNavigationFragment as NavHostFragment
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.login_flow)
            .apply { startDestination = R.id.welcomeScreen }
    }
}
