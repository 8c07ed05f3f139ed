/*
 * Tracks which groups are picked on the sharing list and keeps the Share button in step with the
 * pick. On first attach the view gets the selection map and a disabled button. onShown fills the
 * list with every non-deleted group, each click toggles one group id, and Share hands the view the
 * picked ids.
 */
package elderex

import android.util.LongSparseArray
import com.server.auditor.ssh.client.app.AppComponents
import moxy.MvpPresenter
import sharing.GroupCreatedEvent

/** The groups the user can pick on the sharing tab; Share is on while some are picked. */
class ShareListPresenter : MvpPresenter<ShareListView>() {

    private val groupDBAdapter = AppComponents.getInstance().groupDBAdapter
    private val selectionMap = LongSparseArray<Boolean>()

    override fun onFirstViewAttach() {
        // The view receives this same map object, not a copy, so it sees the picks that
        // onItemClicked later makes.
        viewState.initViews(selectionMap)
        viewState.disableShareButton()
    }

    fun onShown() = viewState.updateList(groupDBAdapter.itemListWhichNotDeleted.map(::GroupCreatedEvent))

    fun onItemClicked(groupId: Long) {
        // Picked ids hold true and unpicked ids are removed, never stored as false, so size()
        // counts the picks: clicking group 5 twice puts it (size 1, button on), then removes it
        // (size 0, button off).
        if (selectionMap[groupId] == true) selectionMap.remove(groupId) else selectionMap.put(groupId, true)
        if (selectionMap.size() > 0) viewState.enableShareButton() else viewState.disableShareButton()
    }

    /**
     * Fills an array of the map's size with its keys by index; LongSparseArray keeps keys
     * ascending, so picks 9 and 3 come out as [3, 9].
     */
    fun onShareClicked() = viewState.navigateShare(LongArray(selectionMap.size(), selectionMap::keyAt))

    fun onBackPressed() = viewState.navigateBack()
}
