package data

import java.util.concurrent.ConcurrentHashMap

/** The team members' avatars, cached in memory by member. */
class AvatarsCacheRepository {

    private val avatars = ConcurrentHashMap<Long, String>()

    /** Forgets every cached avatar. */
    fun clear() = avatars.clear()
}
