package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

/** The cloud API refuses this app version: [minimalVersion] is the oldest it accepts. */
data class MinimalVersionErrorModel(val detail: String?, val minimalVersion: String?) {
    override fun toString(): String = "${detail.orEmpty()} ($minimalVersion)"
}
