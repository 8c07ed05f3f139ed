package groupeditor

import android.content.Context
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Stores new groups (inside [parent], or at the top when null) and syncs them. */
class GroupEditor(private val context: Context, private val parent: GroupDBModel?, private val syncServiceHelper: SyncServiceHelper) {

    fun save(group: GroupDBModel) {
        group.parentGroupId = parent?.idInDatabase
        AppComponents.getInstance().groupDBAdapter.putItem(group)
        syncServiceHelper.startFullSync()
    }
}

/**
 * Saves [group] with [editor]: [onSaved] once stored, [onError] when it could not be; [onCanceled]
 * is for an editor that asks first, which this one does not. The chain of hosts is the group's own.
 */
fun saveGroup(
    editor: GroupEditor,
    group: GroupDBModel,
    chainingHost: ChainingHost,
    onSaved: () -> Unit,
    onCanceled: () -> Unit,
    onError: () -> Unit,
) {
    try {
        editor.save(group)
        onSaved()
    } catch (e: RuntimeException) {
        onError()
    }
}
