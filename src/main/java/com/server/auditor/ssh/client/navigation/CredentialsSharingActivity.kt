package com.server.auditor.ssh.client.navigation

import androidx.appcompat.app.AppCompatActivity
import models.CredentialsKind

/** Where the user picks how a shared group shares credentials, and shares it. */
class CredentialsSharingActivity : AppCompatActivity() {

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    companion object {
        /** Whether [sharingMode] shares the group's credentials (identities and keys). */
        fun isSharingAllowed(sharingMode: String) = sharingMode != CredentialsKind.DoNotShareCredentials.value

        /** Whether the hosts with no credentials of their own count for [sharingMode]. */
        fun shouldCountHosts(sharingMode: String) = sharingMode == CredentialsKind.ShareCredentials.value
    }
}
