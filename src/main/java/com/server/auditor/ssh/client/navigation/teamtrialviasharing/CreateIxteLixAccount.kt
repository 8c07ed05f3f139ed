/*
 * Collects the email and password of a signed-out user and sends them to the loading screen that
 * creates the account and team, together with the sharing data this screen received as an
 * argument. Nothing is validated here, so an empty email or password goes on as it is.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ixtelix.CreateIxteLixAccountArgs
import com.server.auditor.ssh.client.R
import ixtelix.CreateIxteLixLoadingArgs
import nc.HexUtils

/**
 * Signed out: the email and password of the account the team trial is created for. The password
 * goes on hex-encoded, the form in which the screens keep master passwords.
 */
class CreateIxteLixAccount : Fragment() {

    private val args: CreateIxteLixAccountArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.create_team_trial_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.continue_button).setOnClickListener {
            // Only the email is trimmed; the password is taken exactly as typed, spaces included.
            val email = view.findViewById<EditText>(R.id.email_field).text.toString().trim()
            // The typed text becomes UTF-8 bytes and then hex characters, two per byte, so "ab"
            // goes on as "6162".
            val password = String(HexUtils.toHexChars(view.findViewById<EditText>(R.id.password_field).text.toString().toByteArray()))
            findNavController().navigate(
                R.id.action_account_to_createIxteLixLoading,
                CreateIxteLixLoadingArgs.toBundle(email, password, args.sharingData)
            )
        }
    }
}
