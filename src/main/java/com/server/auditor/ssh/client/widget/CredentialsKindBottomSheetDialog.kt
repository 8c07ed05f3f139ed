/*
 * Shows a bottom sheet where the user picks how credentials are handled, and each tap reports a
 * CredentialsKind to the listener and then closes the sheet. The sheet opens fully expanded. The
 * binding lives from onCreateView until onDestroyView, and click handlers are wired in
 * onViewCreated once the views exist. The Multikey choice is offered only when multikeyMode is
 * false.
 */
package com.server.auditor.ssh.client.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.CredentialsKindBottomSheetBinding
import kotlinx.coroutines.launch
import models.CredentialsKind
import moxy.MvpBottomSheetDialogFragment
import moxy.MvpView

class CredentialsKindBottomSheetDialog(
    private val listener: CredentialsKindListener,
    private val multikeyMode: Boolean
) : MvpBottomSheetDialogFragment(), MvpView {

    /**
     * Backing field for the view binding. It is null outside the view lifetime, so binding throws
     * IllegalStateException if used before onCreateView or after onDestroyView.
     */
    private var _binding: CredentialsKindBottomSheetBinding? = null
    private val binding
        get() = _binding ?: throw java.lang.IllegalStateException()

    fun setupViews() {
        binding.doNotShareCredentialsLayout.setOnClickListener {
            listener.onKindSelected(CredentialsKind.DoNotShareCredentials)
            showSuccessUI()
        }
        binding.shareCredentialsLayout.setOnClickListener {
            listener.onKindSelected(CredentialsKind.ShareCredentials)
            showSuccessUI()
        }
        val mutltikeyInfoLayout = binding.multikeyModeInfoLayout
        // When multikeyMode is on, the row is hidden and gets no click handler, so Multikey cannot
        // be chosen from this sheet.
        if (!multikeyMode) {
            mutltikeyInfoLayout.setOnClickListener {
                listener.onKindSelected(CredentialsKind.Multikey)
                showSuccessUI()
            }
            mutltikeyInfoLayout.visibility = View.VISIBLE
        } else {
            mutltikeyInfoLayout.visibility = View.GONE
        }
    }

    private fun showSuccessUI() {
        // Dismissal runs in the fragment's lifecycleScope, so it is cancelled instead of run once
        // that lifecycle is destroyed.
        lifecycleScope.launch {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val behavior = (dialog as BottomSheetDialog).behavior
        // Expanding at creation shows every row at once, not a partly peeked sheet.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CredentialsKindBottomSheetBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object {}
}
