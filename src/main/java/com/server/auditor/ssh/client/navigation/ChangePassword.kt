package com.server.auditor.ssh.client.navigation

import androidx.fragment.app.Fragment

/** The change-password screen; no grant-access sheet is shown over it. */
class ChangePassword : Fragment()
