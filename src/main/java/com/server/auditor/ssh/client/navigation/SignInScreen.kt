package com.server.auditor.ssh.client.navigation

import androidx.fragment.app.Fragment

/** The sign-in screen; no grant-access sheet is shown over it. */
class SignInScreen : Fragment()
