package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Held in place of OnboardingActivity.kt (the feature promo) while that file is out of the build
 * (see README): only the start call the account screen makes, opening an empty screen. Delete this
 * file when OnboardingActivity.kt comes into the build.
 */
class OnboardingActivity : AppCompatActivity() {

    companion object {
        const val FEATURE_ID = "onboarding_feature_id"

        fun start(activity: Activity, featureId: Int) {
            activity.startActivity(Intent(activity, OnboardingActivity::class.java).putExtra(FEATURE_ID, featureId))
        }
    }
}
