package com.server.auditor.ssh.client.navigation

import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import repositories.ClockSource
import repositories.HostStore
import repositories.InsensitiveCache
import repositories.KeyValueRepository
import repositories.SnippetStore

/** Picks the screens the app routes to, from the settings, stores and account state it is given. */
class NavigationController(
    private val keyValueRepository: KeyValueRepository,
    private val hostStore: HostStore,
    private val clock: ClockSource,
    private val cache: InsensitiveCache,
    private val configManager: ConfigManager,
    private val snippetStore: SnippetStore,
    private val storage: TermiusStorage
)
