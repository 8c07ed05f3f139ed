package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel

/** One row of a host list: a group or a host. */
class ShareItem private constructor(val group: GroupDBModel?, val host: HostDBModel?) {
    constructor(group: GroupDBModel) : this(group, null)
    constructor(host: HostDBModel) : this(null, host)

    val title: String get() = group?.title ?: host?.title ?: host?.address.orEmpty()
}
