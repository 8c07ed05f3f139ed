/*
 * Shows a screen that tells the user not to share credentials before the sharing flow starts, with
 * a Moxy presenter driving it. initView sets the toolbar title, renders the description and
 * forwards share-button clicks to the presenter. startSharingProcess navigates on with the group
 * name, host count and group id from the navigation arguments.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.DoNotShareCredentialsPresenter
import databinding.FragmentDoNotShareCredentialsInfoBinding
import androidx.navigation.fragment.NavHostFragment
import views.DoNotShareCredentialsView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class DoNotShareCredentialsInfoFragment : MvpAppCompatFragment(), DoNotShareCredentialsView {

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws
     * IllegalStateException outside that window.
     */
    private var _binding: FragmentDoNotShareCredentialsInfoBinding? = null
    private val binding
        get() = _binding ?: throw IllegalStateException()

    private val viewModel: DoNotShareCredentialsInfoFragmentArgs by navArgs()

    private val presenter by moxyPresenter { DoNotShareCredentialsPresenter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDoNotShareCredentialsInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun startSharingProcess() {
        // launchWhenStarted waits until the fragment is at least STARTED, so navigation runs only
        // while it is visible.
        lifecycleScope.launchWhenStarted {
            val action = DoNotShareCredentialsInfoFragmentDirections.actionDoNotShareCredentialsInfoToSharingProcess(
                viewModel.groupName,
                viewModel.hostsCount,
                viewModel.groupId
            )

            NavHostFragment.findNavController(this@DoNotShareCredentialsInfoFragment).navigate(action)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            val activity = requireActivity()
            // Only a CredentialsSharingActivity host gets its toolbar title changed; any other
            // host is left as is.
            if (activity is CredentialsSharingActivity) {
                activity.setToolbarTitle(getString(R.string.credentials_sharing_do_not_share_toolbar_title))
            }

            // The string resource holds HTML markup, and legacy mode turns it into styled text.
            val description = HtmlCompat.fromHtml(
                    getString(R.string.credentials_sharing_do_not_share_credentials_item_3),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.descriptionItem3Text.text = description

            with(binding) {
                shareButton.setOnClickListener {
                    presenter.onShareButtonClicked()
                }
            }
        }
    }
}
