/*
 * Shows one step of a credentials-sharing flow, with a Moxy presenter that drives the fragment
 * through its view callbacks. The presenter calls initView, which sets the toolbar title, fills in
 * the description text and sends button clicks back to the presenter. Later callbacks do one of
 * three things: start sharing through the ApiKeyHolder, move to the success destination carrying
 * the nav-arg counts and group id, or move to the unavailable screen. Each callback wraps its work
 * in lifecycleScope.launchWhenStarted, so view and navigation calls wait until the fragment is at
 * least STARTED.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.sharing.UseMultikeyPresenter
import binding.FragmentMultikeyInfoBinding
import repositories.MultikeyPromotionRepository
import sharing.ApiKeyHolder
import views.MultikeyInfoView
import kotlinx.coroutines.Dispatchers
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

@Suppress("DEPRECATION")
class MultikeyInfoFragment : MvpAppCompatFragment(), MultikeyInfoView, ApiKeyHolder.Listener {

    private val navArgs: MultikeyInfoFragmentArgs by navArgs()

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after the view is destroyed.
     */
    private var binding: FragmentMultikeyInfoBinding? = null

    private val presenter by moxyPresenter { UseMultikeyPresenter() }

    /**
     * Built when the fragment is constructed. It gets a repository that runs on Dispatchers.IO and
     * takes this fragment as its listener.
     */
    private val sharingProcessor = ApiKeyHolder(
        MultikeyPromotionRepository(
            TermiusStorage.getInstance().insensitiveKeyValueRepository,
            Dispatchers.IO
        ),
        this
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultikeyInfoBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws IllegalStateException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding ?: throw IllegalStateException()


    private fun buildDescription(): SpannableStringBuilder {
        val itemText = getString(R.string.credentials_sharing_use_multikey_item_4)
        // Legacy mode turns block-level HTML elements into paragraph breaks.
        val fromHtml = HtmlCompat.fromHtml(itemText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannable = SpannableStringBuilder(fromHtml)
        // The second string resource is looked up in the rendered text. If it is not found,
        // nothing is shrunk. If it is found, it is drawn at 90% of the surrounding size.
        applySpan(
            spannable,
            getString(R.string.credentials_sharing_use_multikey_item_4_ssh),
            RelativeSizeSpan(0.9f)
        )
        return spannable
    }

    // Applies every given span to the first occurrence of target, if it is present.
    fun applySpan(
        spannable: SpannableStringBuilder,
        target: String,
        vararg what: Any
    ): SpannableStringBuilder {
        // Searches the rendered text, not the HTML source, and returns -1 when target is absent.
        // For example, a 3-character target at index 5 gets spans over 5 to 8.
        val indexOf = spannable.indexOf(target)
        if (indexOf > -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the range does
            // not take on these spans.
            what.forEach { span ->
                spannable.setSpan(
                    span,
                    indexOf,
                    indexOf + target.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    override fun startSharingProcess() {
        // The block is suspended until the lifecycle reaches STARTED, and it is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launchWhenStarted {
            sharingProcessor.startSharing()
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            (requireActivity() as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.credentials_sharing_multikey_toolbar_title))
            // A new Spannable is built on every initView call, so the string lookups and span
            // setup run again each time.
            requireBinding().multikeyDescription.text = buildDescription()

            requireBinding().useMultikeyButton.setOnClickListener {
                presenter.onUseClicked()
            }
        }
    }

    override fun onSkipPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            // Passes the counts and group id received in this fragment's nav args through
            // unchanged.
            val direction = MultikeyInfoFragmentDirections.actionMultikeyInfoToSuccess(
                navArgs.passwordsCount,
                navArgs.sshKeysCount,
                navArgs.groupId
            )
            findNavController().navigate(direction)
        }
    }

    override fun onShowPromotionScreen() {
        lifecycleScope.launchWhenStarted {
           val direction = MultikeyInfoFragmentDirections.actionMultikeyInfoToMultikeyUnavailable()
            findNavController().navigate(direction)
        }
    }

    companion object
}
