package com.server.auditor.ssh.client.navigation

/** The share-credentials info screen's arguments: those of every credentials sharing info screen. */
typealias ShareCredentialsInfoArgs = DoNotShareCredentialsInfoFragmentArgs
