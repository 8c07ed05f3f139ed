/*
 * Shows the credential-sharing info screen and passes share-button clicks to a Moxy presenter. The
 * view binding exists only between onCreateView and onDestroyView. Both view callbacks defer their
 * work with launchWhenStarted, so they touch the binding and navigation only once the fragment is
 * started. startSharingProcess passes the group name, host count and group id from the navigation
 * arguments unchanged to the success destination.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.ui.binding.ShareCredentialsInfoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.ShareCredentialsPresenter
import androidx.navigation.fragment.NavHostFragment
import mvpview.ShareCredentialsInfoView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ShareCredentialsInfoFragment :
    MvpAppCompatFragment(),
    ShareCredentialsInfoView {

    private val presenter by moxyPresenter { ShareCredentialsPresenter() }
    private val navArgs: ShareCredentialsInfoArgs by navArgs()
    private var binding: ShareCredentialsInfoBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val requireBinding: ShareCredentialsInfoBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ShareCredentialsInfoBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment instance
        // lives on.
        binding = null
    }

    override fun startSharingProcess() {
        lifecycleScope.launchWhenStarted {
            val args = ShareCredentialsDirections.actionToSuccess(
                navArgs.groupName,
                navArgs.hostsCount,
                navArgs.groupId
            )
            NavHostFragment.findNavController(this@ShareCredentialsInfoFragment).navigate(args)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // Only a CredentialsSharingActivity host gets the toolbar title; any other host is
            // left unchanged.
            when (val activity = requireActivity()) {
                is CredentialsSharingActivity -> activity.setToolbarTitle(
                    getString(R.string.credentials_sharing_share_toolbar_title)
                )
            }

            // The string resource is parsed as HTML, so its markup shows as formatting rather than
            // as literal tags.
            requireBinding.thirdItemDescription.text = HtmlCompat.fromHtml(
                getString(R.string.credentials_sharing_share_credentials_item_3),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            requireBinding.shareButton.setOnClickListener {
                presenter.onShareButtonClicked()
            }
        }
    }

}
