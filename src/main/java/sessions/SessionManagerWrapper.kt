package sessions

import com.crystalnix.termius.libtermius.wrappers.SessionManager

/** Closes the open SSH sessions when another account signs in. */
class SessionManagerWrapper(private val sessionManager: SessionManager) {

    fun closeAllSessions() = sessionManager.closeAllSessions()
}
