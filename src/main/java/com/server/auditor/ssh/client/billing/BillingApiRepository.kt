package com.server.auditor.ssh.client.billing

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The cloud API's purchase routes, called with [apiKeyProvider]'s key on [dispatcher]. */
class BillingApiRepository(private val apiKeyProvider: AppServices, private val dispatcher: CoroutineDispatcher) {

    /** Asks the server to grant the store's purchase of [productId] ([token]) to the account; whether it did. Throws when unreachable. */
    suspend fun restore(productId: String, token: String = productId): Boolean = withContext(dispatcher) {
        val body = JsonObject().apply { addProperty("product_id", productId); addProperty("token", token) }
        apiKeyProvider.authSyncRestInterface.restorePurchase(body).execute().isSuccessful
    }
}
