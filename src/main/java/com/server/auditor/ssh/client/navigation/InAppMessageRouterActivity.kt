package com.server.auditor.ssh.client.navigation

import analytics.NewCryptoAnalyticsRepository as CryptoAnalyticsRepository
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import config.ConfigManager
import inappmessage.InAppMessageActionRouter

/**
 * Base activity class for handling InAppMessage.
 */
abstract class InAppMessageRouterActivity : AppCompatActivity() {

    private val viewModel by viewModels<InAppMessageRouterViewModel>()

    /**
     * Built lazily on the main thread, where LiveData delivers, so no locking is needed, and an
     * overriding createRouter runs after construction, not during it.
     */
    private val router: InAppMessageActionRouter by lazy(LazyThreadSafetyMode.NONE) {
        createRouter()
    }

    /**
     * Override if extended router is needed.
     */
    open fun createRouter(): InAppMessageActionRouter {
        val configManager = ConfigManager.getInstance()
        val cryptoRepository = CryptoAnalyticsRepository(configManager)
        return InAppMessageActionRouter(this, cryptoRepository)
    }

    fun markInAppMessageAsForced(inAppMessage: InAppMessage) {
        // Waits until the activity is at least started and is cancelled when it is destroyed.
        lifecycleScope.launchWhenStarted {
            viewModel.markInAppMessageAsForced(inAppMessage)
        }
    }

    /** Whether this screen asks for the account's in-app messages and routes them. */
    protected open fun routesInAppMessages(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (routesInAppMessages()) observeInAppMessages()
    }

    private fun observeInAppMessages() {
        // Each emitted list is routed in order, one message at a time.
        viewModel.inAppMessagesLiveData.observe(this) { inAppMessages ->
            inAppMessages.forEach { message ->
                router.handleMessage(message)
            }
        }
    }
}
