/*
 * Shows a splash screen, then opens the main drawer activity when the app startup callback fires
 * or five seconds pass, whichever comes first. Both paths claim the navigated flag with getAndSet,
 * so only the first of them reaches launchIfReady. onCreate also records a deep-link launch and
 * clears the stored first-launch flag. onDestroy blocks later navigation, unregisters the callback
 * and cancels the timeout.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStartupNotifier
import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Parent of the timeout coroutine, so cancelling it in onDestroy stops a pending delay.
     */
    private val scopeJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)
    private var isFirstLaunch: Boolean = false
    private var splashJob: Job? = null

    // Atomic counter: starts at 1, decrements on each launchIfReady call.
    // startActivity fires when it reaches 0.
    private val pendingCount = AtomicInteger(1)

    // Ensures only one of the startup callback and the 5s timeout navigates.
    private val navigated = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SplashScreen)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)


        // Returning false on API 31+ holds back drawing of this window.
        findViewById<View>(android.R.id.content).viewTreeObserver.addOnPreDrawListener {
            // On API 30 and below this returns true, so the first frame draws normally.
            isLegacySdk()
        }

        intent?.dataString?.let { data ->
            if (data == "termius://app/launch") {
                ConfigManager.getInstance().onLaunchDeepLink()
            }
        }

        val mainIntent = Intent(this@SplashScreenActivity, SshNavigationDrawerActivity::class.java)
        // CLEAR_TOP closes any activities above an existing main activity in the task, bringing
        // that activity to the front.
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Defaults to true when the key has never been written.
        isFirstLaunch = TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(IS_FIRST_LAUNCH, true)

        // Condition 1: startup callback; cancels the timeout
        AppStartupNotifier.setOnReadyCallback {
            // Cancelling the timeout before the flag check keeps the 5s coroutine from waking
            // later.
            splashJob?.cancel()
            if (!navigated.getAndSet(true)) launchIfReady(mainIntent)
        }

        // Condition 2: hard 5-second timeout
        splashJob = scope.launch {
            delay(5_000)
            if (!navigated.getAndSet(true)) launchIfReady(mainIntent)
        }

        if (isFirstLaunch) {
            val asfManager = TermiusStorage.getInstance()
            val sharedPref = asfManager.insensitiveKeyValueRepository
            sharedPref.edit {
                putBoolean(IS_FIRST_LAUNCH, false)
            }
        }
    }

    override fun onDestroy() {
        // Set first, so that a callback or timeout still in flight skips navigation after
        // destruction.
        navigated.set(true)
        AppStartupNotifier.setOnReadyCallback { }
        scopeJob.cancel()
        super.onDestroy()
    }

    private fun launchIfReady(intent: Intent) {
        // With the count at 1, the first call brings it to 0 and navigates; any later call would
        // drop below 0 and do nothing.
        if (pendingCount.decrementAndGet() == 0) {
            startActivity(intent)
            finish()
        }
    }

    private fun isLegacySdk(): Boolean {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
    }

    companion object {
        private const val IS_FIRST_LAUNCH = "is_app_launched_first_time"
    }
}
