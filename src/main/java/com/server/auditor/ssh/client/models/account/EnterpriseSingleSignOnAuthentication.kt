package com.server.auditor.ssh.client.models.account

/** Sign-in through the enterprise's identity provider: [token] is the domain token it led to. */
data class EnterpriseSingleSignOnAuthentication(val email: String, val token: String) : AuthenticationModel()
