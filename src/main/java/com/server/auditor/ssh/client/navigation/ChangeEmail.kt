package com.server.auditor.ssh.client.navigation

import androidx.fragment.app.Fragment

/** The change-email screen; no grant-access sheet is shown over it. */
class ChangeEmail : Fragment()
