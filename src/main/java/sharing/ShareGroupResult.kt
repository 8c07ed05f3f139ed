package sharing

import com.server.auditor.ssh.client.database.models.DbModelAbstract

/** The rows a group share marked shared on this device. */
data class ShareGroupResult(val modifiedObjects: List<DbModelAbstract>)
