package com.server.auditor.ssh.client.widget

import models.CredentialsKind

/** Told which way of sharing credentials the user picked in [CredentialsKindBottomSheetDialog]. */
interface CredentialsKindListener {
    fun onKindSelected(kind: CredentialsKind)
}
