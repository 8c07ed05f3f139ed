package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The account data of the cloud API's `api/v1/account/bulk/`: the team the account is in, if any,
 * whether the account may move its data to the new encryption, and the account itself.
 */
class BulkAccountResponse(
    val team: Team?,
    @SerializedName("new_crypto_migration_available") val newCryptoMigrationAvailable: Boolean = false,
    val account: Account? = null
) : Serializable {

    /** The account's team: its [owner]'s email and how many members it has. */
    class Team(
        val id: Int,
        val name: String?,
        val owner: String? = null,
        @SerializedName("members_count") val membersCount: Int = 0
    ) : Serializable

    class Account(
        val email: String?,
        @SerializedName("user_id") val userId: Int?,
        @SerializedName("plan_type") val planType: String?,
        @SerializedName("has_sso") val hasSSO: Boolean = false
    ) : Serializable
}
