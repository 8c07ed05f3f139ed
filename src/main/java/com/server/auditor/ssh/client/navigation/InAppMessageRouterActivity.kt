package com.server.auditor.ssh.client.navigation

import analytics.NewCryptoAnalyticsRepository
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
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
     * overriding createRouter runs after construction, not during it. It is kept in the view model, so that
     * the screen made again after a turn has it, with its queue and its sheets on show.
     */
    private val router: InAppMessageActionRouter by lazy(LazyThreadSafetyMode.NONE) {
        (viewModel.router ?: createRouter().also { viewModel.router = it }).also { it.containerView = this }
    }

    /**
     * Override if extended router is needed.
     */
    open fun createRouter(): InAppMessageActionRouter {
        val configManager = ConfigManager.getInstance()
        val cryptoRepository = NewCryptoAnalyticsRepository(configManager)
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
        // the router's sheets that Android makes again after a turn come back with their message and listener;
        // a screen that routes no messages makes no message view model, which would ask for them
        if (routesInAppMessages()) supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                viewModel.router?.let { router.remake(className) } ?: super.instantiate(classLoader, className)
        }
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
