package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TermiusBasicActivity

/**
 * The move of the account's data to the new encryption, opened by the in-app message router.
 * Its steps, NewCryptoEnterPasswordFragment and NewCryptoForgotPasswordFragment, share its
 * NewCryptoViewModel, whose step this activity shows (the new_crypto_flow graph).
 */
class NewCryptoActivity : TermiusBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_NewCrypto)
        super.onCreate(savedInstanceState)
        // A container of its own: snackbars look for android.R.id.content, which must not be the host's.
        setContentView(FrameLayout(this).apply { id = R.id.new_crypto_flow_host })
        val host = supportFragmentManager.findFragmentById(R.id.new_crypto_flow_host) as NavHostFragment?
            ?: NavHostFragment.create(R.navigation.new_crypto_flow).also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.new_crypto_flow_host, it)
                    .commitNow()
            }
        val navController = host.navController
        ViewModelProvider(this)[NewCryptoViewModel::class.java].step.observe(this) { step ->
            val current = navController.currentDestination?.id
            when (step) {
                NewCryptoViewModel.Step.ForgotPassword -> if (current != R.id.newCryptoForgotPasswordFragment) {
                    navController.navigate(R.id.action_newCryptoEnterPasswordFragment_to_newCryptoForgotPasswordFragment)
                }
                NewCryptoViewModel.Step.EnterPassword -> if (current != R.id.newCryptoEnterPasswordFragment) {
                    navController.popBackStack()
                }
                else -> finish()
            }
        }
    }

}
