package com.server.auditor.ssh.client.navigation

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens.
 */
abstract class TermiusBasicActivity : AppCompatActivity()
