package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.GroupDBModel
import moxy.MvpPresenter
import sharing.ShareItem
import views.ConnectionSelectionView

/**
 * The SFTP picker's host list: the groups and hosts of one group (all hosts at the top); a group
 * opens, a host is the choice.
 */
class SftpConnectionSelectionPresenter : MvpPresenter<ConnectionSelectionView>() {

    private var group: GroupDBModel? = null
    private var items: List<ShareItem> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        load()
    }

    private fun load() {
        val components = AppComponents.getInstance()
        val groupId = group?.idInDatabase
        items = components.groupDBAdapter.getItemListWhichNotDeleted().filter { it.parentGroupId == groupId }.map { ShareItem(it) } +
            components.hostDBAdapter.getItemListWhichNotDeleted().filter { it.groupId == groupId }.map { ShareItem(it) }
        viewState.updateList(items, groupId)
    }

    fun onItemClicked(position: Int) {
        val item = items.getOrNull(position) ?: return
        item.group?.let { onPathItemClicked(it) }
        item.host?.let { host ->
            AppComponents.getInstance().hostDBRepository.getHostById(host.idInDatabase)?.let { viewState.connectToSelectedHost(it) }
        }
    }

    /** Long press: the picker's host editor is not in this build (README). */
    fun onItemSelected(position: Int) = Unit

    fun onPathItemClicked(group: GroupDBModel?) {
        this.group = group
        load()
    }

    fun onBackButtonClicked() {
        val current = group ?: return viewState.navigateUp()
        onPathItemClicked(current.parentGroupId?.let { AppComponents.getInstance().groupDBAdapter.getItemByLocalId(it) })
    }

    fun onConnectionOptionClicked() = viewState.openCloudScreen()

    fun onAddNewServerDeclarationClicked() = viewState.openNewHostScreen()

    /** The picker chains no servers yet, so there is none to remove. */
    fun onRemoveLastServerClicked() = Unit

    fun onPickerActivityAttached() = Unit
}
