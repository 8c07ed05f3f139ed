package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.utils.CredentialsSharingModeAnalyticsInteractor
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import models.CredentialsKind

/**
 * Where the user reads how the picked kind shares a group's credentials, and shares it: starts at
 * the kind's info screen (credentials_sharing_flow) and answers the sharing mode to share in.
 */
class CredentialsSharingActivity : AppCompatActivity() {

    private val analytics = CredentialsSharingModeAnalyticsInteractor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.credentials_sharing_activity)
        // The bar shows the screen's title over the group's name and host count.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.subtitle = intent.getStringExtra(EXTRA_GROUP_NAME) + " · " +
            getString(R.string.group_sharing_hosts_count, intent.getIntExtra(EXTRA_HOSTS_COUNT, 0))
        val groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1)
        // The graph is set on each create: a turned screen's nav host has none and restores its screens into it.
        run {
            val navHost = supportFragmentManager.findFragmentById(R.id.credentials_sharing_nav_host) as NavHostFragment
            val graph = navHost.navController.navInflater.inflate(R.navigation.credentials_sharing_flow)
            val kind = CredentialsKind.valueOf(intent.getStringExtra(EXTRA_KIND)!!)
            graph.setStartDestination(START_DESTINATIONS.getValue(kind))
            navHost.navController.setGraph(graph, Bundle().apply {
                putString("groupName", intent.getStringExtra(EXTRA_GROUP_NAME))
                putInt("hostsCount", intent.getIntExtra(EXTRA_HOSTS_COUNT, 0))
                putLong("groupId", groupId)
                putInt("passwordsCount", 0)
                putInt("sshKeysCount", 0)
            })
            if (savedInstanceState == null) analytics.sendSharingScreenOpened(groupId)
        }
    }

    /** Ends the flow: the group is to be shared in [sharingMode]. */
    fun finishWithSharingMode(sharingMode: String) {
        analytics.sendSharingAnalytics(intent.getLongExtra(EXTRA_GROUP_ID, -1), sharingMode, null)
        setResult(RESULT_OK, Intent().putExtra(EXTRA_SHARING_MODE, sharingMode))
        finish()
    }

    override fun onDestroy() {
        if (isFinishing) analytics.onScreenClosed()
        super.onDestroy()
    }

    fun setToolbarTitle(title: String) {
        setTitle(title)
    }

    companion object {
        const val EXTRA_SHARING_MODE = "sharing_mode"
        private const val EXTRA_KIND = "credentials_kind"
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"
        private const val EXTRA_HOSTS_COUNT = "hosts_count"

        private val START_DESTINATIONS = mapOf(
            CredentialsKind.DoNotShareCredentials to R.id.do_not_share_credentials_info,
            CredentialsKind.ShareCredentials to R.id.share_credentials_info,
            CredentialsKind.Multikey to R.id.multikey_info,
        )

        fun intent(context: Context, kind: CredentialsKind, group: GroupDBModel): Intent =
            Intent(context, CredentialsSharingActivity::class.java)
                .putExtra(EXTRA_KIND, kind.name)
                .putExtra(EXTRA_GROUP_ID, group.idInDatabase)
                .putExtra(EXTRA_GROUP_NAME, group.title)
                .putExtra(EXTRA_HOSTS_COUNT, group.countAllNestedHosts)

        /** Whether [sharingMode] shares the group's credentials (identities and keys). */
        fun isSharingAllowed(sharingMode: String) = sharingMode != CredentialsKind.DoNotShareCredentials.value

        /** Whether the hosts with no credentials of their own count for [sharingMode]. */
        fun shouldCountHosts(sharingMode: String) = sharingMode == CredentialsKind.ShareCredentials.value
    }
}
