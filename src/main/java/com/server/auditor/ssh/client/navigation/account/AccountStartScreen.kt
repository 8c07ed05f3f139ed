/*
 * Shows the signed-in account screen. On view creation it binds the layout, wires the sync button,
 * asks the presenter to subscribe to the event bus and then to load the user account, and it asks
 * the presenter to unsubscribe in onDestroy. The presenter calls back renderUserInfo and
 * renderLastSyncDate, which fill in the email, avatar, group URL and last-sync text. Sync and
 * logout actions are forwarded to the presenter.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.databinding.FragmentAccountBinding
import com.server.auditor.ssh.client.presenters.account.AccountStartScreenPresenter
import kotlinx.coroutines.launch
import moxy.ktx.moxyPresenter
import utils.DateUtils

class AccountStartScreen :
    MvpAppFragmentWithResult<AccountStartScreenMvpView, AccountStartScreenPresenter>(), AccountStartScreenMvpView {
    private lateinit var fragmentBinding: FragmentAccountBinding
    /**
     * Nullable, so formatted sync dates are silently dropped whenever no holder is set.
     */
    private var syncDateHolder: SyncDateHolder? = null

    private val presenter by moxyPresenter {
        AccountStartScreenPresenter(AppComponents.getInstance().syncServiceHelper)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding = FragmentAccountBinding.bind(view)

        initClickListeners()
        initViews()

        // The event bus subscription is requested before the account load, so the presenter is
        // registered by the time loading starts.
        presenter.requestEventBusSubscription()
        presenter.requestUserAccountLoadingFromAppWhenFragmentReady()
    }

    override fun onDestroy() {
        presenter.requestEventBusUnsubscription()
        super.onDestroy()
    }

    private fun getBinding(): FragmentAccountBinding {
        return fragmentBinding
    }

    override fun renderUserInfo(accountInfo: AccountInfo?) {
        fragmentBinding.userInfoBlock.isVisible = true
        fragmentBinding.userInfoBlock.userEmail.text = accountInfo?.email
        // An avatar is applied only while the fragment has a context and the avatar string is
        // non-empty; otherwise the presenter's getSizeStorage is called instead.
        if (context != null && !TextUtils.isEmpty(accountInfo?.avatar)) {
            setUserAvatar(Uri.parse(accountInfo?.avatar))
        } else {
            presenter.getSizeStorage()
        }
        val groupUrl: String? = accountInfo?.groupUrl
        fragmentBinding.userInfoBlock.groupUrl.setVisibility(View.VISIBLE)
        // A null or empty group URL shows the no_group string resource instead.
        if (!TextUtils.isEmpty(groupUrl)) {
            fragmentBinding.userInfoBlock.groupUrlValue.setText(groupUrl)
        } else {
            fragmentBinding.userInfoBlock.groupUrlValue.setText(R.string.no_group)
        }
    }

    override fun renderLastSyncDate(lastSyncDate: String?) {
        formatAndUpdateLastSyncDate(lastSyncDate)
    }

    override fun onLogoutClicked() {
        presenter.logout()
    }

    private fun initViews() {
        fragmentBinding.mainContentContainer.visibility = View.VISIBLE
    }

    private fun initClickListeners() {
        fragmentBinding.syncBtn.setOnClickListener {
            presenter.synchronizeClicked()
        }
    }

    private fun setUserAvatar(imageUri: Uri?) {
        // Runs in lifecycleScope, so it is cancelled with the fragment's lifecycle. A null URI
        // goes to the presenter; otherwise the image is set and the first-letter label is hidden.
        lifecycleScope.launch {
            if (imageUri == null) {
                presenter.setAvatar(avatarPlaceholders.size)
            } else {
                val context: Context = requireContext()
                getBinding().actionBar.userAvatar.setImageURI(imageUri, context)
                getBinding().actionBar.firstLetter.visibility = View.GONE
            }
        }
    }

    private fun formatAndUpdateLastSyncDate(lastSyncDate: String?) {
        lifecycleScope.launch {
            // Null or "" passes through unchanged. A non-empty value is formatted by
            // DateUtils.formatDate and inserted into the last_sync format string.
            val formattedDate: String? = if (!TextUtils.isEmpty(lastSyncDate)) {
                String.format(getString(R.string.last_sync), DateUtils.formatDate(lastSyncDate))
            } else {
                lastSyncDate
            }
            syncDateHolder?.updateLastSyncDate(formattedDate)
        }
    }

    private fun dismissDialog(dialog: DialogInterface) {
        // Cancel runs before dismiss, both inside the fragment's lifecycle scope.
        lifecycleScope.launch {
            dialog.cancel()
            dialog.dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AccountStartScreen {
            return AccountStartScreen()
        }
    }
}
