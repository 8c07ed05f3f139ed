package lockpattern

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

object BiometricHelper {
    /**
     * Shows the system's biometric prompt titled [prompt]. Weak biometrics count; the result and
     * the cancel button's error go to [callback] on [executor].
     */
    fun authenticate(
        activity: FragmentActivity,
        prompt: String,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(prompt)
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
        BiometricPrompt(activity, executor, callback).authenticate(info)
    }
}
