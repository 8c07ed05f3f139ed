package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Shows the flow that its intent's action names: [ACCOUNT_ACTION], the account screen;
 * [SNIPPET_PACKAGE_EDITOR_ACTION], the snippet package editor (extra "packageId").
 */
class NavigationRouterActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigation_router_activity)
        val navController = (supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment).navController
        // Any other action throws IllegalArgumentException.
        val graph = when (intent.action) {
            ACCOUNT_ACTION -> R.navigation.account_flow
            SNIPPET_PACKAGE_EDITOR_ACTION -> R.navigation.snippet_package_editor_flow
            else -> throw IllegalArgumentException()
        }
        navController.setGraph(navController.navInflater.inflate(graph), intent.extras)
    }

    companion object {
        const val ACCOUNT_ACTION = "accountScreen"
        const val SNIPPET_PACKAGE_EDITOR_ACTION = "snippetPackageEditor"
    }
}
