package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

/** The cloud API's answer to a sign-in that needs the account's two-factor code: [detail] says so. */
class AuthyTokenErrorModel(val detail: String?)
