package com.server.auditor.ssh.client.presenters.sharing

/** The share-credentials info screen's presenter: the same as the other info screens'. */
typealias ShareCredentialsPresenter = DoNotShareCredentialsPresenter
