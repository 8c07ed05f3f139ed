package cloud

/** Starts the account's sync with the cloud through [transport]. */
class CloudSyncer(
    private val serializer: CloudSerializer,
    private val transport: CloudSyncTransport,
    private val requestBuilder: CloudSyncRequestBuilder
) {

    /** Sends the local changes and applies the server's, in the background. */
    fun startSync() {
        transport.startFullSync()
    }
}
