/*
 * Hosts one navigation flow full screen and runs a callback supplied by the caller when the
 * activity is destroyed. start checks a condition, runs onActivityStarted, then launches this
 * activity. The launch carries the flow's action string and the destroy callback, wrapped as a
 * Parcelable extra. onCreate reads both back, keeps the callback, picks the navigation graph by
 * action and passes all extras to it as start arguments. onDestroy invokes the stored callback.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import java.io.Serializable

class NavigationFinishHandlerActivity  : TermiusBasicActivity() {

    companion object {

        /**
         * If startFlowCondition returns false, no callback runs and nothing launches; otherwise
         * onActivityStarted runs before the intent is sent.
         */
        fun start(
            context: Context,
            flow: NavigationFlow,
            startFlowCondition: () -> Boolean,
            onActivityStarted: () -> Unit,
            onActivityDestroyed: () -> Unit,
        ) {
            if(!startFlowCondition()) {
                return
            }
            onActivityStarted()
            Intent(context, NavigationFinishHandlerActivity::class.java).apply {
                // onCreate matches this string to choose the graph; a flow it does not list makes
                // it throw IllegalArgumentException.
                action = flow.action
                val activityDestroyActionListener = ActivityDestroyActionListener(onActivityDestroyed)
                putExtra(ACTIVITY_DESTROY_LISTENER_KEY, activityDestroyActionListener)
                context.startActivity(this)
            }
        }

        private const val ACTIVITY_DESTROY_LISTENER_KEY = "ACTIVITY_DESTROY_LISTENER"

        /**
         * Carries the destroy callback as an intent extra. writeToParcel stores it with Java
         * serialization, so the lambda must be castable to Serializable; createFromParcel casts
         * the object read back to a function.
         */
        private class ActivityDestroyActionListener(
            val destroyAction: () -> Unit,
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeSerializable(destroyAction as Serializable)
            }

            class ActivityDestroyActionListenerCreator : Parcelable.Creator<ActivityDestroyActionListener> {

                override fun createFromParcel(parcel: Parcel): ActivityDestroyActionListener {
                    @Suppress("UNCHECKED_CAST")
                    return ActivityDestroyActionListener(
                        parcel.readSerializable() as (() -> Unit)
                    )
                }

                override fun newArray(size: Int): Array<ActivityDestroyActionListener?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR = ActivityDestroyActionListenerCreator()
            }
        }
    }

    /**
     * Stays null when the intent has no extras or no listener entry, and then onDestroy invokes
     * nothing.
     */
    private var destroyAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        configureOrientation()
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.navigation_router_activity)

        val action = intent.action
        val extras = intent.extras

        destroyAction = extras?.let {
            // The typed getParcelable overload exists from API 33; older versions use the
            // deprecated untyped call.
            val activityDestroyActionListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable(ACTIVITY_DESTROY_LISTENER_KEY, ActivityDestroyActionListener::class.java)
            } else {
                @Suppress("DEPRECATION") extras.getParcelable<ActivityDestroyActionListener>(ACTIVITY_DESTROY_LISTENER_KEY)
            }
            activityDestroyActionListener
        }?.destroyAction

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.main_navigation_container) as NavHostFragment
        val navController = navHostFragment.navController
        val inflatedGraph = navController.navInflater.inflate(
            when (action) {
                NavigationFlow.IntroductoryOfferFlow.action -> R.navigation.introductory_offer_flow
                else -> throw IllegalArgumentException()
            }
        )

        // The whole extras bundle, including the listener entry, becomes the graph's start
        // arguments.
        navController.setGraph(inflatedGraph, extras)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, each time this instance is destroyed, whatever the reason.
        destroyAction?.invoke()
    }

    /**
     * When isTablet is false the screen is locked to portrait; otherwise orientation is left
     * unspecified.
     */
    private fun configureOrientation() {
        requestedOrientation = if (!resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Each flow's action string is set as the intent action by start and matched in onCreate;
     * IntroductoryOfferFlow maps to introductory_offer_flow.
     */
    sealed class NavigationFlow(
        val action: String
    ) {
        object IntroductoryOfferFlow : NavigationFlow("INTRODUCTORY_OFFER_FLOW")
    }

}
