package com.server.auditor.ssh.client.synchronization.api.models.user

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import java.io.Serializable

/** A successful sign-in: the account's new device key and its bulk account data. */
class AuthResponseModel(val apiKey: ApiKey?, val bulkAccountResponse: BulkAccountResponse) : Serializable
