package com.server.auditor.ssh.client.navigation

import com.google.gson.annotations.SerializedName

/**
 * A message the cloud API has for the signed-in user: its deep link names what it asks for (a
 * survey, a migration, a grant of access); title and subtitle, when given, are its texts.
 */
data class InAppMessage(
    val id: Long,
    val title: String?,
    val subtitle: String?,
    @SerializedName("deep_link") private val deepLink: String
) {
    fun getDeepLink(): String = deepLink
}
