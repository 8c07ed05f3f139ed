/*
 * Passes modifiedObjects from a sync result to onSharingSuccess.
 */
package sharing

/**
 * The result must be SyncResult.Success, or the cast throws ClassCastException.
 */
internal fun shareGroupSuccessCoroutine(
    callback: ShareResultCallback,
    result: SyncResult
) = callback.onSharingSuccess((result as SyncResult.Success).modifiedObjects)
