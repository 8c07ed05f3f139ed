/*
 * Hosts the app's unlock and PIN-setup screens by swapping one fragment at a time into a single
 * container, while a view model decides which screen comes next. The activity implements the
 * navigator interface. On creation the view model receives the activity and the intent's action,
 * then drives it through the show, result and close calls. Key, back and biometric events are
 * handed back to the view model. Fragment swaps, closing and the biometric prompt all run inside
 * runWhenResumed. The secure-window flag is set before the layout is inflated and cleared on
 * destroy.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import extensions.runWhenResumed
import lockpattern.BiometricHelper
import lockpattern.LockFragment
import app.pincode.lockpattern.LockPatternFragment
import unlock.AttackShieldFragment
import unlock.EnterMasterPasswordFragment
import app.pincode.PinCodeFragment
import unlock.PinNavigator

class PinScreenActivity : TransparentStatusBarActivity(), PinNavigator {
    private val viewModel: PinScreenViewModel by viewModels()

    /**
     * The stored setting is read on each call. When it is on, FLAG_SECURE blocks screenshots and
     * hides the window contents in the recent-apps preview.
     */
    private fun applySecureFlagIfEnabled() {
        if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Orientation and the secure flag are applied before super.onCreate and setContentView, so the
     * first drawn frame already has them. A missing intent or action reaches the view model as an
     * empty action.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        applySecureFlagIfEnabled()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_pin_code)
        viewModel.onCreate(this, intent?.action ?: "")
    }

    override fun onDestroy() {
        // Clearing the flag is harmless when it was never set.
        clearSecureFlag()
        super.onDestroy()
    }

    /**
     * The view model's answer is returned as-is, so it alone decides whether a key is consumed;
     * the superclass handler is not called.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        viewModel.onKeyDown(keyCode, event)

    private fun clearSecureFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun applyOrientation() {
        // Devices where the isTablet resource is true may rotate freely; all others stay in
        // portrait.
        requestedOrientation =
            if (resources.getBoolean(R.bool.isTablet)) SCREEN_ORIENTATION_UNSPECIFIED else SCREEN_ORIENTATION_PORTRAIT
    }

    // Closes this screen and sends the user to the launcher home screen.
    override fun performRestart() {
        runWhenResumed(this) {
            finish()
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                // The home intent is started as a new task, so the user lands on the launcher
                // instead of back in this task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    override fun setResultCanceled() {
        // The caller that started this activity for a result reads this when the activity
        // finishes.
        setResult(RESULT_CANCELED)
    }

    override fun showPin6() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            // Because replace swaps out whatever fragment is in pin_container, only one screen is
            // ever shown, with a cross-fade between screens.
            ft.replace(R.id.pin_container, PinCodeFragment())
            ft.commit()
        }
    }

    override fun showPin4() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            ft.replace(R.id.pin_container, PinCodeFragment())
            ft.commit()
        }
    }

    override fun showLock() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            ft.replace(R.id.pin_container, LockFragment())
            ft.commit()
        }
    }

    override fun close() {
        runWhenResumed(this) {
            finish()
        }
    }

    override fun showEnterMasterPassword() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            ft.replace(R.id.pin_container, EnterMasterPasswordFragment())
            ft.commit()
        }
    }

    override fun showPattern() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            ft.replace(R.id.pin_container, LockPatternFragment())
            ft.commit()
        }
    }

    override fun showAttackShield() {
        runWhenResumed(this) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            ft.replace(R.id.pin_container, AttackShieldFragment())
            ft.commit()
        }
    }

    override fun onBackPressed() {
        // Back presses go only to the view model; without the super call, the activity does not
        // finish on its own.
        viewModel.onBackPressed()
    }

    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    override fun startBiometricAuthentication() {
        runWhenResumed(this) {
            // Posting to the main looper defers the prompt to a later message, after the current
            // resumed callback has returned.
            Handler(Looper.getMainLooper()).post { showBiometricPrompt(this@PinScreenActivity) }
        }
    }

    private fun showBiometricPrompt(activity: PinScreenActivity) {
        val prompt = activity.getString(R.string.use_your_biometrics_to_continue)
        val executor = ContextCompat.getMainExecutor(activity)

        BiometricHelper.authenticate(activity, prompt, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Callbacks can arrive after the activity has begun finishing, so they are
                    // dropped then to avoid touching a dying screen.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.viewModel.onBiometricAuthenticationError()
                    }
                }

                // A single unrecognised attempt is reported exactly like an error, so the view
                // model cannot tell the two apart.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.viewModel.onBiometricAuthenticationError()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.viewModel.onBiometricAuthenticationSuccess()
                    }
                }
            })
    }

    /**
     * Callers put these values in the intent action, which onCreate passes to the view model.
     */
    companion object {
        /** Sets a new PIN, or changes the one set: entered twice, then stored in place of any pattern. */
        const val ACTION_SET_PIN = "pin_screen_action_set_pin"

        /** Sets a new pattern, or changes the one set, in place of any PIN. */
        const val ACTION_SET_PATTERN = "pin_screen_action_set_pattern"
    }
}
