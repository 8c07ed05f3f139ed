package tracking

import data.AvatarsCacheRepository
import gateway.StorageGateway

/** Reports purchases to the cloud API through [storageGateway]. */
class PurchaseTracker(
    private val storageGateway: StorageGateway,
    private val avatarsCacheRepository: AvatarsCacheRepository
)
