package keyvalue

/**
 * The key/value store can't be opened or read with its backend.
 */
class KeyValueStorageException(message: String) : RuntimeException(message)
