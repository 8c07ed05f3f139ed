package com.server.auditor.ssh.client.navigation.totp

import androidx.fragment.app.Fragment

/** The change-password's two-factor code step; no grant-access sheet is shown over it. */
class ChangePasswordRequireTwoFactorCode : Fragment()
