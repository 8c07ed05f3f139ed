package com.server.auditor.ssh.client.navigation.totp

import androidx.fragment.app.Fragment

/** The sign-in's two-factor code step; no grant-access sheet is shown over it. */
class LoginRequireTwoFactorCode : Fragment()
