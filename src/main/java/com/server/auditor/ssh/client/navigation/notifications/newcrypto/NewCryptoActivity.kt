package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import com.server.auditor.ssh.client.navigation.TermiusBasicActivity

/**
 * The move of the account's data to the new encryption, opened by the in-app message router.
 * Its steps, NewCryptoEnterPasswordFragment and NewCryptoForgotPasswordFragment, share its
 * NewCryptoViewModel.
 */
class NewCryptoActivity : TermiusBasicActivity()
