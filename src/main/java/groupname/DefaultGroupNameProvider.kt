/*
 * Loads the team's group parameters, passes them to the callback, then derives a shared-group name
 * no existing group title uses and passes that on. The two callback calls always come in this
 * order, from the same suspend call.
 */
package groupname

import android.content.Context
import com.server.auditor.ssh.client.R
import repository.TeamGroupRepository

/** Proposes a name for a new shared group that no group has yet ("Shared", "Shared 2", …). */
class DefaultGroupNameProvider(private val repository: TeamGroupRepository, private val callback: Callback) {

    interface Callback {
        fun onGotDefaultSharedGroupName(defaultGroupName: String)
        fun onGroupParametersLoaded(groupParameters: TeamGroupRepository.LoadResult.GroupParameters)
    }

    suspend fun loadDefaultGroupName(context: Context) {
        val parameters = repository.loadGroupParameters()
        callback.onGroupParametersLoaded(parameters)
        val base = context.getString(R.string.default_shared_group_name)
        // Tries the base name, then "base 2", "base 3" and so on, taking the first title not in
        // use: with base B and existing titles B and B 2, the result is B 3. The sequence has no
        // end, but the set of titles is finite, so a free name is always found.
        val name = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base $it" }.first { it !in parameters.groupTitles }
        callback.onGotDefaultSharedGroupName(name)
    }
}
