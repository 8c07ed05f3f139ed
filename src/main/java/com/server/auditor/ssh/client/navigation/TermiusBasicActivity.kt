package com.server.auditor.ssh.client.navigation

/**
 * Base of the app's screens.
 */
abstract class TermiusBasicActivity : InAppMessageRouterActivity()
