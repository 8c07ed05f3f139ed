package data

import keyvalue.KeyValueStorage

/** Account values read from and written to [storage]. */
class KeyValueBridge(private val storage: KeyValueStorage)
