package com.server.auditor.ssh.client.models.viewholders

import com.server.auditor.ssh.client.database.models.GroupDBModel

/** What a path item stands for: a group, or null for all hosts. */
class ConnectionViewHolder(val connectionEntity: GroupDBModel?)
