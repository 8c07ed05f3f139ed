package com.server.auditor.ssh.client.navigation

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host

/**
 * Shares a group, moving the hosts it needs into it first; answers RESULT_OK when done. (Its
 * opener only, written for the duplicate-host editor; the sharing screen itself is the sharing
 * area's.)
 */
class GroupSharingActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 778

        /** Opens the sharing of [group] for [fragment], which gets the result under [REQUEST_CODE]. */
        @JvmStatic
        fun start(fragment: Fragment, group: GroupDBModel?, groupIds: Array<Long>, hostsNeededToAccept: Array<Long>, host: Host?) {
            val intent = Intent(fragment.requireContext(), GroupSharingActivity::class.java)
                .putExtra("group_id", group?.idInDatabase)
                .putExtra("group_ids", groupIds)
                .putExtra("hosts_needed_to_accept", hostsNeededToAccept)
                .putExtra("connected_host", host)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
