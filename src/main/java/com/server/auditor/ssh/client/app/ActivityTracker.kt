package com.server.auditor.ssh.client.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.pincode.PinCodeLockManager

/**
 * Follows the app's activities: the first one started (the app comes to the front) runs the lock
 * check, the last one stopped (the app leaves the screen) records the unlock time, and the one
 * resumed last is the current activity.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val lockManager = PinCodeLockManager()
    private var startedCount = 0
    /** The last one stopped is made again (the phone turned): the app has not left, so its new one's start is no return. */
    private var turning = false

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0 && !turning) lockManager.lockIfNeeded(activity)
        turning = false
    }

    override fun onActivityStopped(activity: Activity) {
        turning = activity.isChangingConfigurations
        if (--startedCount == 0 && !turning) lockManager.updateUnlockTime(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    companion object {
        var currentActivity: Activity? = null
            private set
    }
}
