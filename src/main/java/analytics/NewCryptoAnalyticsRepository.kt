package analytics

import config.ConfigManager

/** Reports the steps of the move to the new encryption to analytics. */
class NewCryptoAnalyticsRepository(private val configManager: ConfigManager) {

    fun reportNewCryptoScreenOpened() = configManager.reportNewCryptoScreenOpened()
}
