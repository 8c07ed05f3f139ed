/*
 * Hosts a navigation graph chosen by the intent action, set up like the finish-handler activity
 * but with no launch helper and no destroy callback. The action "gracePeriodFlow" loads
 * grace_period_flow, and the intent extras become the graph's start arguments.
 */
package com.server.auditor.ssh.client.navigation

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

class NavigationPopUpWhenLargeActivity : AppCompatActivity() {

    companion object { }

    override fun onCreate(savedInstanceState: Bundle?) {
        configureOrientation()
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setFinishOnTouchOutside(false)
        setContentView(R.layout.navigation_router_activity)

        val action = intent.action
        val extras = intent.extras

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.main_navigation_container) as NavHostFragment
        val navController = navHostFragment.navController
        // Callers must set the action to exactly "gracePeriodFlow"; a null or different action
        // throws IllegalArgumentException.
        val inflatedGraph = navController.navInflater.inflate(
            when (action) {
                "gracePeriodFlow" -> R.navigation.grace_period_flow
                else -> throw IllegalArgumentException()
            }
        )
        navController.setGraph(inflatedGraph, extras)
    }

    /**
     * Portrait when isTablet is false, unspecified otherwise; it is applied before super.onCreate.
     */
    private fun configureOrientation() {
        requestedOrientation = if (!resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

}
