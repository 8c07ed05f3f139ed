package com.server.auditor.ssh.client.app

import android.content.SharedPreferences

/**
 * Settings that hold nothing secret, kept as plain SharedPreferences.
 */
class InsensitiveKeyValueRepository(preferences: SharedPreferences) : SharedPreferences by preferences
