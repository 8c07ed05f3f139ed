package app.utils

import com.server.auditor.ssh.client.database.models.GroupDBModel
import models.CredentialsKind

/** Reads how a shared group shares credentials. */
class SharedGroupAccessor {
    /** The group's credentials mode; a group that has none shares no credentials. */
    fun getSharingMode(group: GroupDBModel): String =
        group.credentialsMode ?: CredentialsKind.DoNotShareCredentials.value
}
