package com.server.auditor.ssh.client.models.account

/** Sign-in with the account's email and master password. */
data class EmailAuthentication(val email: String) : AuthenticationModel()
