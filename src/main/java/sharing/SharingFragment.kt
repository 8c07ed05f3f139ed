/*
 * The sharing tab's list view, driven by a moxy presenter through the ShareListView callbacks. The
 * presenter hands over its selection map in initViews and the rows in updateList, and the fragment
 * redraws check marks from that map. Taps, long presses and the share button go back to the
 * presenter by group local id. navigateShare opens the sharing screen, whose result
 * onActivityResult reports. Every resume and every returning result calls onShown so the presenter
 * can reload the list.
 */
package sharing

import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserType
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import repositories.TeamInvitesRepository
import storage.InsensitiveKeyValueStore
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import androidx.fragment.app.Fragment
import elderex.ShareListPresenter
import group.fragment.CreateGroupFragment
import group.fragment.EditGroupFragment
import elderex.ShareListView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.BottomAppBarController

/** The sharing tab of the main screen: pick groups and share them with the team. */
class SharingFragment : MvpAppCompatFragment(), ShareListView {

    /**
     * Made once by moxy and bound to this view; it answers through the ShareListView methods
     * below.
     */
    private val presenter by moxyPresenter { ShareListPresenter() }
    /**
     * Empty until initViews stores the presenter's map, so rows drawn before then all show
     * unchecked.
     */
    private var selectionMap = LongSparseArray<Boolean>()
    /**
     * Rows in list order: the click handlers turn a position into a group through it, so it must
     * match the adapter set in updateList.
     */
    private var items = emptyList<GroupCreatedEvent>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sharing_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // Lets the presenter reload the groups each time the tab comes back, for example after the
        // editor closes.
        presenter.onShown()
        // The main screen's bar (no menu of this screen's own) and its FAB, which makes a new group here.
        BottomAppBarController().apply {
            attach(requireActivity())
            clearMenu()
            setBottomAppBarHideCondition { false }
            setFabHideCondition { false }
            setFabClickListener { openEditor(CreateGroupFragment.newInstance(null)) }
        }
    }

    private fun openEditor(editor: Fragment) {
        // id is the container this fragment was added to, so the editor takes its place; the back
        // stack entry lets Back return to the list.
        parentFragmentManager.beginTransaction().replace(id, editor).addToBackStack(null).commit()
    }

    override fun initViews(selectionMap: LongSparseArray<Boolean>) {
        this.selectionMap = selectionMap
        val list = requireView().findViewById<ListView>(R.id.share_list)
        // Multiple choice lets setItemChecked in updateList show the selected groups.
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // Passes the group's local id, not the position, because the selection map is keyed by
        // local id.
        list.setOnItemClickListener { _, _, position, _ -> presenter.onItemClicked(items[position].group.idInDatabase) }
        list.setOnItemLongClickListener { _, _, position, _ ->
            openEditor(EditGroupFragment.newInstance(items[position].group.idInDatabase, null))
            // Returning true consumes the long press, so no ordinary click (and no selection
            // change) follows it.
            true
        }
        requireView().findViewById<Button>(R.id.share_button).setOnClickListener { presenter.onShareClicked() }
    }

    override fun updateList(itemList: List<GroupCreatedEvent>) {
        // Stored before the adapter is set, so positions from a click always index the rows being
        // shown.
        items = itemList
        val list = requireView().findViewById<ListView>(R.id.share_list)
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, itemList.map { it.group.title })
        // A group with no entry in the map reads null, and null == true is false, so it shows
        // unchecked.
        itemList.forEachIndexed { position, item -> list.setItemChecked(position, selectionMap[item.group.idInDatabase] == true) }
        requireView().findViewById<View>(R.id.empty_hint).visibility = if (itemList.isEmpty()) View.VISIBLE else View.GONE
        // An empty list both shows the hint and may offer the default shared group.
        if (itemList.isEmpty()) offerDefaultSharedGroup()
    }

    /** A team's account with no group yet is offered the default shared group. */
    private fun offerDefaultSharedGroup() = viewLifecycleOwner.lifecycleScope.launch {
        val storage = TermiusStorage.getInstance()
        val userType = TeamInvitesRepository(storage, AppComponents2.instance.secureStore,
            InsensitiveKeyValueStore(storage.insensitiveKeyValueRepository)).fetchUserType()
        // Only team owners and members get the dialog; the tag check stops a second copy when
        // updateList runs again while one is open.
        if ((userType is UserType.TeamOwner || userType is UserType.TeamMember) &&
            childFragmentManager.findFragmentByTag(CreateDefaultSharedGroupDialog.TAG) == null
        ) CreateDefaultSharedGroupDialog().show(childFragmentManager, CreateDefaultSharedGroupDialog.TAG)
    }

    /** The team trial started by sharing hands back the group it shared (1002, `groupIdForUpdate`). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request, or any other result from the sharing screen, is ignored.
        if (requestCode != GroupSharingActivity.REQUEST_CODE || resultCode != 1002) return
        // Reloads first so the list shows the groups' new shared state.
        presenter.onShown()
        // With no data or no extra the id is -1; the toast appears only for a group that is found
        // and is now marked shared.
        AppComponents.getInstance().groupDBAdapter.getItemByLocalId(data?.getLongExtra("groupIdForUpdate", -1) ?: -1)?.takeIf { it.isShared }
            ?.let { Toast.makeText(requireContext(), getString(R.string.group_shared_with_team, it.title), Toast.LENGTH_LONG).show() }
    }

    override fun navigateShare(array: LongArray) {
        // The array must hold at least one id: first() names the group handed to the sharing
        // screen along with all the ids.
        val groupIds = array.toTypedArray()
        GroupSharingActivity.start(this, AppComponents.getInstance().groupDBAdapter.getItemByLocalId(groupIds.first()), groupIds, emptyArray(), null)
    }

    override fun enableShareButton() {
        requireView().findViewById<Button>(R.id.share_button).isEnabled = true
    }

    override fun disableShareButton() {
        requireView().findViewById<Button>(R.id.share_button).isEnabled = false
    }

    /**
     * Leaves the tab the same way the system Back key would.
     */
    override fun navigateBack() = requireActivity().onBackPressed()
}
