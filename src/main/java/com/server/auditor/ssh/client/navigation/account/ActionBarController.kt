/*
 * Builds one PopupMenu when the controller is created, with five items of fixed ids and order.
 * Callers change an item's title or visibility by its id, and clicks are passed to the listener.
 * The last-sync row is only a label: it is disabled and hidden until updateLastSyncDate gives it
 * text.
 */
package com.server.auditor.ssh.client.navigation.account

import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import com.server.auditor.ssh.client.R

/**
 * The account screen's popup menu, opened from its top bar: the last-sync date, Sync now, Reload
 * data, Change email (once the email is verified) and the two-factor switch.
 */
class ActionBarController(anchor: View, private val listener: ActionBarListener) {

    interface ActionBarListener {
        fun onReloadDataItemClicked()
        fun on2faStateItemClicked()
        fun onChangeEmailItemClicked()
        fun onSyncNowItemClicked()
    }

    private val popup = PopupMenu(anchor.context, anchor).apply {
        // Starts with no text and hidden; being disabled, and absent from the click switch, it
        // never reaches the listener.
        menu.add(Menu.NONE, LAST_SYNC, 0, "").apply { isEnabled = false; isVisible = false }
        menu.add(Menu.NONE, SYNC_NOW, 1, R.string.account_sync_now)
        menu.add(Menu.NONE, RELOAD_DATA, 2, R.string.account_reload_data)
        menu.add(Menu.NONE, CHANGE_EMAIL, 3, R.string.account_change_email).isVisible = false
        menu.add(Menu.NONE, TWO_FACTOR, 4, R.string.account_enable_2fa).isVisible = false
        setOnMenuItemClickListener {
            when (it.itemId) {
                SYNC_NOW -> listener.onSyncNowItemClicked()
                RELOAD_DATA -> listener.onReloadDataItemClicked()
                CHANGE_EMAIL -> listener.onChangeEmailItemClicked()
                TWO_FACTOR -> listener.on2faStateItemClicked()
            }
            // Every click counts as handled, the last-sync row included.
            true
        }
    }

    fun updateLastSyncDate(syncDate: String) {
        popup.menu.findItem(LAST_SYNC).apply { title = syncDate; isVisible = true }
    }

    fun show() = popup.show()

    fun dismiss() = popup.dismiss()

    /**
     * Both two-factor calls reuse one item and only swap its title, so the listener gets
     * on2faStateItemClicked either way and must know the current state itself.
     */
    fun showEnable2faItem() {
        popup.menu.findItem(TWO_FACTOR).apply { setTitle(R.string.account_enable_2fa); isVisible = true }
    }

    fun showDisable2faItem() {
        popup.menu.findItem(TWO_FACTOR).apply { setTitle(R.string.account_disable_2fa); isVisible = true }
    }

    fun markEmailAsVerified() {
        popup.menu.findItem(CHANGE_EMAIL).isVisible = true
    }

    fun markEmailAsUnverified() {
        popup.menu.findItem(CHANGE_EMAIL).isVisible = false
    }

    private companion object {
        /**
         * The ids start at Menu.FIRST, which is 1, so the items are ids 1 to 5; the order values 0
         * to 4 passed to add fix how they are listed.
         */
        const val LAST_SYNC = Menu.FIRST
        const val SYNC_NOW = Menu.FIRST + 1
        const val RELOAD_DATA = Menu.FIRST + 2
        const val CHANGE_EMAIL = Menu.FIRST + 3
        const val TWO_FACTOR = Menu.FIRST + 4
    }
}
