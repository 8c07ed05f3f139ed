package cloud

/** Starts the account's sync with the cloud through [transport]. */
class CloudSyncer(
    private val serializer: CloudSerializer,
    private val transport: CloudSyncTransport,
    private val requestBuilder: CloudSyncRequestBuilder
) {

    /** Stores the account's profile (its plan), sends the local changes and applies the server's, in the background. */
    fun startSync() {
        transport.startProfileAndBulkSync()
        transport.startFullSync()
    }
}
