/*
 * Drives a screen for naming a new team group. At construction it builds a default-name provider
 * over a team group repository, with this presenter as the callback. When the view first attaches,
 * the provider is asked for a default name, and the name that comes back is pushed into the view.
 * Names the user types are stored in groupName and turn the create button on or off. createGroup
 * then hands the sharing type, team id, current name and shared flag to the view, while loaded
 * group parameters are ignored.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.ixtelix.CreateIxteLixState
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import groupname.DefaultGroupNameProvider
import moxy.MvpPresenter
import moxy.presenterScope
import views.CreateTeamTrialNewGroupView
import repository.TeamGroupRepository

class CreateIxteLixNewGroupPresenter(
    private val sharingType: String,
    private val teamId: Long,
    private val shared: Boolean
) : MvpPresenter<CreateTeamTrialNewGroupView>(), DefaultGroupNameProvider.Callback {

    companion object {
    }

    /**
     * Holds the latest typed name, even a blank one. The default name from
     * onGotDefaultSharedGroupName goes only to the view and is not stored here.
     */
    private var groupName: String = ""
    private val parameters = CreateIxteLixState()
    private val nameProvider: DefaultGroupNameProvider

    init {
        val appComponents = AppComponents.getInstance()
        val hostsAdapter = appComponents.getHostDBAdapter()
        val groupAdapter = appComponents.getGroupDBAdapter()
        val ioDispatcher = Dispatchers.IO
        val repository = TeamGroupRepository(hostsAdapter, groupAdapter, ioDispatcher)
        nameProvider = DefaultGroupNameProvider(repository, this)
    }

    override fun attachView(view: CreateTeamTrialNewGroupView?) {
        super.attachView(view)
        presenterScope.launch {
            viewState.setGroupName(groupName)
        }
    }

    fun createGroup() {
        viewState.createTeamGroup(sharingType, teamId, groupName, shared)
    }

    fun onNameChanged(name: String) {
        // isBlank is also true for an empty string, so "   " is stored but disables the button.
        val nameIsValid = name.isNotEmpty() && !name.isBlank()
        groupName = name
        viewState.setCreateButtonEnabled(nameIsValid)
    }

    override fun onGotDefaultSharedGroupName(defaultGroupName: String) {
        presenterScope.launch {
            viewState.setGroupName(defaultGroupName)
        }
    }

    override fun onGroupParametersLoaded(groupParameters: TeamGroupRepository.LoadResult.GroupParameters) {
        // Do nothing
    }

    fun onCancelClicked() {
        viewState.close()
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Cleared before the view is set up and before the default name is requested.
            parameters.clear()
            viewState.initializeView()
            viewState.setupNameInput()
            val context = TermiusApplication.getTermiusAppContext()
            nameProvider.loadDefaultGroupName(context)
        }
    }
}
