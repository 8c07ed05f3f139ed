package com.crystalnix.termius.libtermius.wrappers

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the SSH engine's session manager (the native engine can't be had here): it holds
 * the open sessions, and closes them all when another account signs in.
 */
class SessionManager private constructor() {

    val sessions: MutableList<Closeable> = CopyOnWriteArrayList()

    fun closeAllSessions() {
        sessions.forEach { runCatching { it.close() } }
        sessions.clear()
    }

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
