package com.server.auditor.ssh.client.synchronization.api.models.user

/** The account data of the cloud API's `api/v1/account/bulk/`: the team the account is in, if any. */
class BulkAccountResponse(val team: Team?) {

    class Team(val id: Int, val name: String?)
}
