package com.server.auditor.ssh.client.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import app.adapters.SnippetTargetFragment
import app.adapters.TargetSelectionFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.server.auditor.ssh.client.models.UsedHost
import history.ConnectionSelectionListener
import history.HistoryFragment
import history.HistoryUpdateEvent
import keychain.KeyActions
import keychain.KeychainFragment
import keychain.NewIdentityFragment
import org.greenrobot.eventbus.EventBus
import sshkeys.HostEditor
import sshkeys.IdentityActions
import ui.duplicatehost.DuplicateHostFragment

/*
 * The Keychain and History screens as the main screen shows them in its content frame, with what
 * the main screen does for them: open or delete identities, delete keys, delete past connections,
 * save one as a new host.
 */

/** Shows [fragment] over the screen on show; back returns to it. */
private fun SshNavigationDrawerActivity.push(fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit()
}

internal fun newKeychainScreen(): KeychainFragment = KeychainFragment()

internal fun newHistoryScreen(): HistoryFragment = HistoryFragment()

/** Hands Keychain, History and Snippets what the main screen does for them as they attach: new ones, and those Android makes again (a turn). */
internal fun SshNavigationDrawerActivity.equip(fragment: Fragment) {
    if (fragment is KeychainFragment) fragment.apply {
        setKeyActions(object : KeyActions {
            override fun onIdentitySelected(identityId: Long) = push(NewIdentityFragment.edit(identityId))

            override fun deleteIdentities(activity: Activity, identityIds: LongArray, keychain: KeychainFragment) {
                val identities = AppComponents.getInstance().identityDBAdapter
                identityIds.filter { it != -1L }.mapNotNull { identities.getItemByLocalId(it) }.forEach { identities.deleteItem(it) }
                AppComponents.getInstance().syncServiceHelper.startFullSync()
            }
        })
        setIdentityActions(IdentityActions { })
        setHostEditor(HostEditor())
    }
    if (fragment is HistoryFragment) fragment.apply {
        setConnectionListener(object : ConnectionSelectionListener {
            override fun onDeleteConnections(ids: LongArray, sync: Boolean) {
                val history = AppComponents.getInstance().historyDBAdapter
                ids.toList().mapNotNull { history.getItemByLocalId(it) }.forEach { history.deleteItem(it) }
                // The history sync sends the deletes (when signed in), then tells History to reload.
                if (sync) AppComponents.getInstance().syncServiceHelper.startHistorySync(null, null)
                else EventBus.getDefault().post(HistoryUpdateEvent())
            }

            override fun onConnect(host: UsedHost) = connect(host)

            override fun onAddToHosts(host: UsedHost) = push(DuplicateHostFragment.newInstance(host))

            override fun onConnectionClick(host: UsedHost, id: Long) = connect(host)
        })
    }
    if (fragment is TargetSelectionFragment) fragment.setItemSelectionListener(KeychainFragment.ValueCallback { showTargets(it) })
    if (fragment is SnippetTargetFragment) fragment.setSelectionListener(targetsListener(fragment))
}

/** Connects to a past connection again, through the connection wizard. */
private fun SshNavigationDrawerActivity.connect(host: UsedHost) {
    NewConnectionFlowDialog.newInstance(host).show(supportFragmentManager, NewConnectionFlowDialog.TAG)
}
