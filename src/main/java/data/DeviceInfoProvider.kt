package data

import config.ConfigManager

/** Describes this device to the cloud sync, with the settings of [configManager]. */
class DeviceInfoProvider(private val configManager: ConfigManager)
