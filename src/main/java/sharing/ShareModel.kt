package sharing

import com.server.auditor.ssh.client.database.models.DbModelAbstract

/** What a share changed: the rows it marked shared, as the sync sent them. */
data class ShareModel(val modifiedObjects: List<DbModelAbstract>)
