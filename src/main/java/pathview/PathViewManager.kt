package pathview

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.models.viewholders.ConnectionViewHolder

/**
 * The path of groups above a host list, from all hosts down to the group shown; each item is
 * tagged with its [ConnectionViewHolder] and tapping it calls [listener].
 */
class PathViewManager(
    private val context: Context,
    root: View,
    private val listener: View.OnClickListener,
    private val groups: GroupDBAdapter
) {
    private val container: LinearLayout = root.findViewById(R.id.path_container)

    /** Shows the path down to the group with local id [groupId] (all hosts when null). */
    fun updateSelection(groupId: Long?) {
        container.removeAllViews()
        val path = generateSequence(groupId?.let { groups.getItemByLocalId(it) }) { group ->
            group.parentGroupId?.let { groups.getItemByLocalId(it) }
        }.toList().reversed()
        (listOf(null) + path).forEach { group ->
            container.addView(TextView(context).apply {
                text = group?.title ?: context.getString(R.string.sftp_all_hosts)
                setPadding(16, 16, 16, 16)
                tag = ConnectionViewHolder(group)
                setOnClickListener(listener)
            })
        }
    }
}
