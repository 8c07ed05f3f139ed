package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The end of the credentials sharing flow: hands the picked sharing mode back to the sharing
 * screen, which shares the group in that mode.
 */
class SharingProcessFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as CredentialsSharingActivity).finishWithSharingMode(requireArguments().getString("sharingMode")!!)
    }
}
