package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Turns the account's two-factor authentication on or off, as its args' action says
 * ([RequireTwoFactorAuthActivityArgs]), through the steps of `two_factor_auth_flow`, and ends with
 * RESULT_OK once done (RESULT_CANCELED when left before).
 */
class RequireTwoFactorAuthActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        setContentView(R.layout.navigation_router_activity)
        val navController = (supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment).navController
        val args = RequireTwoFactorAuthActivityArgs.fromBundle(intent.extras ?: Bundle())
        navController.setGraph(navController.navInflater.inflate(R.navigation.two_factor_auth_flow), args.toBundle())
    }
}
