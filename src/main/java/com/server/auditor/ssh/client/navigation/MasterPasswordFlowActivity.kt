package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Hosts the master-password flow (email step, then password step). The intent's extras (`email`)
 * are the email step's arguments; the flow ends the activity with result 191 (signed in) or 192
 * (logged out).
 */
class MasterPasswordFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A container of its own: snackbars look for android.R.id.content, which must not be the host's.
        setContentView(FrameLayout(this).apply { id = R.id.master_password_flow_host })
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.master_password_flow, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.master_password_flow_host, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    companion object {
        /**
         * Starts the flow for the stored account once the cloud API no longer takes its device key
         * (it answers 401), so the user signs in again or logs out. Nothing starts offline.
         */
        fun startIfKeyRejected(activity: AppCompatActivity) {
            val apiKey = TermiusStorage.getInstance().apiKey ?: return
            activity.lifecycleScope.launch {
                val code = withContext(Dispatchers.IO) {
                    try {
                        RetrofitHelper.getAuthSyncRestInterface(apiKey).getProfile().execute().code()
                    } catch (e: IOException) {
                        null
                    }
                }
                if (code == 401) {
                    activity.startActivity(Intent(activity, MasterPasswordFlowActivity::class.java).putExtra("email", apiKey.username))
                }
            }
        }
    }
}
