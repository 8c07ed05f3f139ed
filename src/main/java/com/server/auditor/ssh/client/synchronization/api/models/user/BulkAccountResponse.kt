package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * The account data of the cloud API's `api/v1/account/bulk/`: the team the account is in, if any,
 * and whether the account may move its data to the new encryption.
 */
class BulkAccountResponse(
    val team: Team?,
    @SerializedName("new_crypto_migration_available") val newCryptoMigrationAvailable: Boolean = false
) {

    class Team(val id: Int, val name: String?)
}
