/*
 * Runs the dialog that creates a default shared group and invites team members to it. On first
 * attach it loads groups and starts the member sync. The sync, the invites loader, the invite
 * sender and the group manager all report back through this presenter's callbacks, and each
 * callback updates viewState. A step counter, set by onStepsCountReceived and moved by member
 * loads and removals, decides together with the group name whether the invite button is enabled.
 * Creating the default group is requested after invite data arrives, and the groupCreated flag
 * keeps it from being requested again once it exists.
 */
package com.server.auditor.ssh.client.presenters.sharing

import api.GroupApiRepository
import api.InviteApiRepository
import api.InviteCacheRepository
import api.MemberApiRepository
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import sharing.GroupCreatedEvent
import group.sharing.SharedGroupManager
import repositories.TeamInvitesRepository
import storage.InsensitiveKeyValueStore
import mappers.TeamMemberMapper
import sharinginvites.SharingInviteSender
import app.ixtelix.InviteMemberItem
import elderex.CreateDefaultSharedGroupView
import app.sync.ExtendedTeamInvitesLoader
import app.sync.GroupSyncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Each helper built below gets this presenter as its callback, so their results all come back
 * through the overrides in this class.
 */
class CreateDefaultSharedGroupPresenter : MvpPresenter<CreateDefaultSharedGroupView>(), SharingInviteSender.Callback, GroupSyncer.Callback, ExtendedTeamInvitesLoader.Callback, SharedGroupManager.SharedGroupCallback {

    companion object

    /**
     * Shared by both invite repositories through its insensitiveKeyValueRepository.
     */
    private val storage = TermiusStorage.getInstance()

    private val sharingInviteSender = SharingInviteSender(
        InviteApiRepository(AppComponents2.instance.apiKeyProvider, AppComponents2.instance.fixedExecutor),
        this
    )
    private val groupSyncer = GroupSyncer(
        MemberApiRepository(AppComponents2.instance.apiKeyProvider, AppComponents2.instance.fixedExecutor),
        GroupApiRepository(AppComponents2.instance.apiKeyProvider, AppComponents2.instance.fixedExecutor),
        this
    )
    private val invitesLoader = ExtendedTeamInvitesLoader(
        TeamInvitesRepository(
            storage,
            AppComponents2.instance.secureStore,
            InsensitiveKeyValueStore(storage.insensitiveKeyValueRepository)
        ),
        InviteCacheRepository(storage.insensitiveKeyValueRepository, Dispatchers.IO),
        this
    )
    private val groupSyncManager = SharedGroupManager(
        TeamMemberMapper(),
        AppComponents.getInstance().groupDBRepository,
        this
    )
    private val syncServiceHelper: SyncServiceHelper = AppComponents.getInstance().syncServiceHelper

    /**
     * Read by onInvitePressed and by the invite button rule.
     */
    private var groupName: String = ""
    private var role: String = ""
    /**
     * Stays false until onStepsCountReceived, so member loads and removals before that point leave
     * the progress untouched.
     */
    private var isCounting = false
    private var currentStep = 0
    private var totalSteps = 0
    /**
     * Set only by onGroupCreated; createDefaultSharedGroup checks it before asking for a new
     * group.
     */
    private var groupCreated = false

    /**
     * Every non-empty list from onExtendedTeamInvitesList is added here, and it is never cleared.
     */
    private val selectedMembers = TeamMemberItemList()

    /** The team's members as last loaded; the invites are listed after them. */
    private var members: List<InviteMemberItem> = emptyList()

    /**
     * The button is disabled while the name is blank, or once counting reaches the last step.
     * Example: a count of 4 gives totalSteps 3, so after three member loads currentStep is 3 and
     * the button turns off. One removal brings it back to 2 and turns it on again.
     */
    private fun updateInviteButtonState() {
        if (groupName.isBlank() || groupName.isEmpty()) {
            viewState.disableInviteButton()
        } else if (isCounting && currentStep == totalSteps) {
            viewState.disableInviteButton()
        } else {
            viewState.enableInviteButton()
        }
    }

    override fun onExtendedTeamInvitesList(list: MutableList<TeamMemberItem>) {
        viewState.hideProgress()
        // When the list is empty, the dialog shows the empty state at step 1 and asks the loader
        // for the extended invites again.
        if (list.isEmpty()) {
            viewState.showEmptyState()
            viewState.showCurrentStep(1)
            viewState.hideMembers()
            viewState.hideInviteList()
            viewState.showMemberHint()
            viewState.disableInviteButton()
            presenterScope.launch {
                invitesLoader.loadExtendedInvites()
            }
        } else {
            selectedMembers.addAll(list)
            val acceptedInvites = mutableListOf<TeamMemberItem>()
            // Only members who have been granted access and have no pending invite are shown as
            // selected, but every item is added to selectedMembers.
            list.forEach { item ->
                if (item.isAccessGranted && !item.isPendingInvite) {
                    acceptedInvites.add(item)
                }
            }
            if (!acceptedInvites.isEmpty()) {
                viewState.showSelectedMembers(acceptedInvites)
            }
            createDefaultSharedGroup()
        }
    }

    override fun onTeamMembersLoaded(list: MutableList<InviteMemberItem>) {
        // Replaces the stored members, which onInviteListLoaded later puts ahead of the invites.
        members = list
        viewState.updateMembers(list)
        if (isCounting) {
            currentStep += 1
            viewState.updateProgress(currentStep, totalSteps)
            updateInviteButtonState()
        }
    }

    override fun onStepsCountReceived(count: Int) {
        isCounting = true
        // The last step is count - 1. For example, a count of 5 counts from 0 up to 4.
        totalSteps = count - 1
        currentStep = 0
        viewState.updateProgress(currentStep, totalSteps)
    }

    override fun onInviteListLoaded(list: MutableList<InviteMemberItem>) {
        viewState.hideProgress()
        viewState.showStartState()
        // The members field is not changed here, so a later member load or removal shows the
        // members again without these invites.
        viewState.updateMembers(members + list)
        createDefaultSharedGroup()
    }

    fun onInvitePressed() {
        // The name and role are copied before the coroutine starts, so edits made after pressing
        // the button do not change the invites that are sent.
        val name = groupName
        val currentRole = role

        viewState.showProgress()

        updateInviteButtonState()

        presenterScope.launch {
            sharingInviteSender.sendInvites(name, currentRole)
        }
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun setGroupName(text: String) {
        groupName = text

        updateInviteButtonState()
    }

    override fun onGroupCreated() {
        // The flag is set before the sync starts, so any later createDefaultSharedGroup call skips
        // creating the group.
        groupCreated = true
        presenterScope.launch {
            syncServiceHelper.startFullSync()
        }
    }

    override fun showSharedGroup(group: GroupDBModel) {
        val events = listOf(GroupCreatedEvent(group))
        viewState.showEvents(events)
    }

    override fun onMemberRemoved(list: MutableList<InviteMemberItem>) {
        members = list
        viewState.updateMembers(list)
        if (isCounting) {
            // Moves the progress back by one step, which can enable the invite button again.
            currentStep -= 1
            viewState.updateProgress(currentStep, totalSteps)
            updateInviteButtonState()
        }
    }

    override fun onSkipped() {
        // do nothing
    }

    override fun onFailed() {
        viewState.hideProgress()
        viewState.showError()
    }

    override fun onFirstViewAttach() {
        viewState.setupViews()
        viewState.showStartState()
        presenterScope.launch {
            // Groups load first, then the member sync gets the scope of the launched coroutine.
            groupSyncManager.loadGroups()
            groupSyncer.sync(this)
        }
    }

    fun onCloseDialog() {
        viewState.close()
    }

    fun onCloseClicked() {
        viewState.close()
    }

    override fun onCancelPressed() {
        viewState.close()
    }

    private fun createDefaultSharedGroup() {
        presenterScope.launch {
            // The checks run inside the coroutine, so the request is skipped if the group already
            // exists or the scope was cancelled by then.
            if (groupCreated.not() && isActive) {
                groupSyncManager.createDefaultGroup()
            }
        }
    }
}
