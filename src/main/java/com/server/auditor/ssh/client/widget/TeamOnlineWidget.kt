package com.server.auditor.ssh.client.widget

/** The rows of the team members list. */
class TeamOnlineWidget {

    /** A member as its row shows it: name, avatar (or initials), and whether it is online. */
    class MemberItem(val name: String, val avatarUrl: String?, val id: Long, val isOnline: Boolean)
}
