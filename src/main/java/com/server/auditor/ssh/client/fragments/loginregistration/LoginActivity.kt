package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TermiusBasicActivity

/**
 * Hosts the login graph (sign up and sign in). Started with action `registrationFlowAction` and
 * the extras of a `navargs.LoginFlowArgs`, the sign-up chooser's arguments; the flow ends the
 * activity with result 1 (signed in or up) or 2 (signed up with a trial).
 */
class LoginActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.login_flow, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }
}
