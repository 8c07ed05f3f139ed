package com.server.auditor.ssh.client.models.account

/**
 * Sign-in with the account's email and master password. A sign-up also carries the
 * [securityToken] that shows the cloud API the request comes from a real device or person.
 */
data class EmailAuthentication(val email: String, val securityToken: SecurityToken? = null) : AuthenticationModel()
