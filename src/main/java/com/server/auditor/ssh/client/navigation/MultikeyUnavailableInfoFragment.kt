/*
 * Shows a screen with a learn-more button when multikey is not available in the sharing flow. The
 * presenter calls initView, which sets the toolbar title and sends button clicks to
 * presenter.onLearnMoreClicked. The presenter then calls showLearnMoreScreen, which opens the link
 * from a string resource. Both view callbacks run inside launchWhenStarted.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.MultikeyUnavailablePresenter
import binding.FragmentMultikeyUnavailableInfoBinding
import views.MultikeyUnavailableInfoView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

@Suppress("DEPRECATION")
class MultikeyUnavailableInfoFragment : MvpAppCompatFragment(), MultikeyUnavailableInfoView {

    /**
     * Only valid between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentMultikeyUnavailableInfoBinding? = null

    private val presenter by moxyPresenter { MultikeyUnavailablePresenter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultikeyUnavailableInfoBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun requireBinding() = binding ?: throw IllegalStateException()

    override fun showLearnMoreScreen() {
        lifecycleScope.launchWhenStarted {
            // An ACTION_VIEW intent whose data is the parsed link, so the system picks an app that
            // can open it.
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(getString(R.string.credentials_sharing_link_learn_more_multikey))
            }.also {
                startActivity(it)
            }
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            (requireActivity() as? CredentialsSharingActivity)?.setToolbarTitle(
                getString(
                    R.string.credentials_sharing_multikey_unavailable_toolbar_title
                )
            )

            requireBinding().learnMoreButton.setOnClickListener {
                presenter.onLearnMoreClicked()
            }
        }
    }
}
