package com.server.auditor.ssh.client.models.teams

/** A member of the team, or someone invited to it, as the sharing screens list them. */
data class TeamMemberItem(val email: String, val isAccessGranted: Boolean, val isPendingInvite: Boolean)

/** The team members a group was shared with. */
class TeamMemberItemList : ArrayList<TeamMemberItem>()
