/*
 * Shows the saved connections so the user can pick an SFTP target, and passes clicks to a Moxy
 * presenter. The presenter calls back through the ConnectionSelectionView methods to fill the
 * list, switch between the empty and list layouts, navigate, or finish the host activity with a
 * result. The binding exists only between onCreateView and onDestroyView, and requireBinding
 * throws outside that window. initView must run before updateList because it creates the lateinit
 * adapter and path view manager that updateList uses. Most view callbacks run their work through
 * launchOnLifecycle.
 */
package com.server.auditor.ssh.client.navigation.sftp

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import pathview.PathViewManager
import viewbinding.SftpConnectionSelectionBinding
import adapters.ConnectionListAdapter
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.viewholders.ConnectionViewHolder
import com.server.auditor.ssh.client.presenters.SftpConnectionSelectionPresenter
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity
import extensions.launchOnLifecycle
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sharing.ActionModeCallbackProvider
import sharing.ItemClickInfo
import sharing.ShareItem
import views.ConnectionSelectionView
import java.util.ArrayList

class SftpConnectionSelection : ConnectionSelectionView, MvpAppCompatFragment(), ActionModeCallbackProvider {

    /**
     * Non-null only between onCreateView and onDestroyView, so views are not kept alive after the
     * fragment's view is gone.
     */
    private var binding: SftpConnectionSelectionBinding? = null
    private val presenter by moxyPresenter { SftpConnectionSelectionPresenter() }

    /**
     * Both lateinit fields are assigned in initView; calling updateList before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pathViewManager: PathViewManager
    private lateinit var adapter: ConnectionListAdapter

    private fun createPathViewManager() {
        pathViewManager = PathViewManager(
                requireContext(),
                requireBinding().root,
                View.OnClickListener { view ->
                    val connectionViewHolder = view.tag as ConnectionViewHolder
                    // Each clicked path view must carry a ConnectionViewHolder as its tag, or the
                    // cast above throws ClassCastException.
                    presenter.onPathItemClicked(connectionViewHolder.connectionEntity)
                },
                AppComponents.getInstance().groupDBAdapter
        )
    }

    // Only applies when the fragment is hosted by the SFTP connection picker
    private fun finishPickerActivity() {
        // The exact class names are compared, so a subclass of the picker activity does not match
        // and nothing happens.
        val activity = this@SftpConnectionSelection.getActivity()
        if (activity != null && activity.javaClass.name == SftpConnectionPickerActivity::class.java.name) {
            (activity as SftpConnectionPickerActivity).let { activity ->
                presenter.onPickerActivityAttached()
                // The picker's own title bar is hidden, presumably in favour of the app bar that
                // initView sets up.
                activity.hideTitleBar()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SftpConnectionSelectionBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Any later requireBinding call, such as a lifecycle-delayed callback, now throws instead
        // of touching stale views.
        binding = null
    }

    override fun initView() {
        launchOnLifecycle {
            requireBinding().appBar.backButton.setOnClickListener { presenter.onBackButtonClicked() }
            requireBinding().appBar.screenTitle.text = getString(R.string.host_selection_title)

            // The adapter starts with an empty list and gets this fragment as its click callback;
            // updateList later supplies the items.
            adapter = ConnectionListAdapter(ArrayList(), this@SftpConnectionSelection)
            with(requireBinding().connectionsList) {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@SftpConnectionSelection.adapter
            }
            with(requireBinding()) {
                connectionOptionButton.setOnClickListener { presenter.onConnectionOptionClicked() }
                addNewServerDeclaration.setOnClickListener { presenter.onAddNewServerDeclarationClicked() }
                removeLastServerButton.setOnClickListener { presenter.onRemoveLastServerClicked() }
            }
            createPathViewManager()
            // Runs last, after the binding-based setup above is done.
            finishPickerActivity()
        }
    }

    override fun updateList(hosts: List<ShareItem>, lastConnectedHostId: Long?) {
        launchOnLifecycle {
            if (hosts.isNotEmpty()) {
                showRecyclerViewScreen()
            } else {
                showEmptyScreen()
            }
            // The last connected host id, which may be null, is passed straight to the path view
            // for highlighting.
            pathViewManager.updateSelection(lastConnectedHostId)

            with(adapter) {
                // All items are replaced and the whole list is redrawn, so no per-item diffing
                // takes place.
                setItems(hosts)
                notifyDataSetChanged()
            }
        }
    }

    override fun openEditHostScreen(hostConnection: Host) {
        launchOnLifecycle {
            val action = SftpConnectionSelectionDirections.actionConnectionsListToEditHostFragment(hostConnection)
            findNavController().navigate(action)
        }
    }

    override fun openNewHostScreen() {
        launchOnLifecycle {
            val action = SftpConnectionSelectionDirections.actionConnectionsListToNewHostFragment()
            findNavController().navigate(action)
        }
    }

    override fun openCloudScreen() {
        launchOnLifecycle {
            val action = SftpConnectionSelectionDirections.actionConnectionsListToS3ChooserScreen()
            findNavController().navigate(action)
        }
    }

    fun showEmptyScreen() {
        launchOnLifecycle {
            // This method and showRecyclerViewScreen set the same two views to opposite
            // visibilities, so exactly one of the pair is shown.
            requireBinding().emptyConnectionsListScreen.visibility = View.GONE
            requireBinding().emptyConnectionsListScreenContainer.visibility = View.VISIBLE
            // When host creation is disabled in storage, both add-server controls stay hidden,
            // even on an empty list.
            if (TermiusStorage.getInstance().isHostCreationEnabled()) {
                requireBinding().addNewServerButton.visibility = View.VISIBLE
                requireBinding().addNewServerDeclaration.visibility = View.VISIBLE
            } else {
                requireBinding().addNewServerButton.visibility = View.GONE
                requireBinding().addNewServerDeclaration.visibility = View.GONE
            }
        }
    }

    override fun showRecyclerViewScreen() {
        launchOnLifecycle {
            requireBinding().emptyConnectionsListScreenContainer.visibility = View.GONE
            requireBinding().emptyConnectionsListScreen.visibility = View.VISIBLE
        }
    }

    override fun connectToSelectedHost(selectedHost: Host) {
        launchOnLifecycle {
            val intent = Intent()
            // The calling activity receives the chosen host under the "selected_remote_host" extra
            // with result code 1001.
            intent.putExtra("selected_remote_host", selectedHost)
            requireActivity().setResult(1001, intent)
            requireActivity().finish()
        }
    }

    override fun navigateUp() {
        launchOnLifecycle {
            // Going up finishes the whole hosting activity instead of popping the navigation back
            // stack.
            requireActivity().finish()
        }
    }

    override fun openLocalDirectorySelectorScreen() {
        launchOnLifecycle {
            val action = SftpConnectionSelectionDirections.actionConnectionsListToLocalStorageSelector()
            findNavController().navigate(action)
        }
    }

    override fun onItemLongClick(position: Int, itemInfo: ItemClickInfo): Boolean {
        // Returning false leaves long presses unhandled, so no action mode starts here.
        return false
    }

    override fun onItemSelected(position: Int, selectedPoint: Point, itemInfo: ItemClickInfo): Boolean {
        presenter.onItemSelected(position)
        // Returning true marks the selection as consumed after the presenter has been told its
        // position.
        return true
    }

    override fun onClick(position: Int, itemInfo: ItemClickInfo) {
        launchOnLifecycle {
            presenter.onItemClicked(position)
        }
    }

    private fun requireBinding(): SftpConnectionSelectionBinding {
        // The exception has no message; it only means the call came when no view exists.
        return this.binding ?: throw IllegalStateException()
    }
}
