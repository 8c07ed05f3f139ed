/*
 * Shows the landing screen of the sharing flow. On first attach, a logged-in user goes straight to
 * the sharing start screen for the group id. Anyone else has the trial state reset and the
 * key-value watcher started. The watcher and the team switch manager report back through the
 * listener methods, which forward each result to the view on presenterScope.
 * showFirstScreenAfterOnboarding then picks the group or host sharing screen from sharingType.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.ixtelix.CreateIxteLixState
import teams.InsensitiveKeyValueWatcher
import teams.TeamSwitchManager
import ixtelix.view.CreateIxteLixLandingView

class CreateIxteLixLandingPresenter(
    private var sharingGroupId: Long,
    private var sharingGroupName: String,
    private var sharingType: String
) : MvpPresenter<CreateIxteLixLandingView>(), InsensitiveKeyValueWatcher.Listener,
    TeamSwitchManager.Listener {

    /**
     * Only the HOST_SHARING branch of showFirstScreenAfterOnboarding writes this, and sharingType
     * is never reassigned, so the GROUP_SHARING screen always receives false.
     */
    private var isSharingActive = false

    private val trialState = CreateIxteLixState()
    private val keyValueWatcher = InsensitiveKeyValueWatcher(
        TermiusStorage.getInstance().insensitiveKeyValueRepository,
        this
    )
    private val teamSwitchManager = TeamSwitchManager(
        TermiusStorage.getInstance(),
        this
    )

    override fun onFirstViewAttach() {
        presenterScope.launch {
            if (TermiusStorage.getInstance().isLoggedIn) {
                viewState.showSharingStart(sharingGroupId)
            } else {
                trialState.reset()
                keyValueWatcher.watch()
            }
        }
    }

    override fun onTeamOwnerInfoReceived(teamOwner: String) {
        presenterScope.launch {
            viewState.showTeamOwner(teamOwner)
        }
    }

    override fun onShowCreateTeamPromoReceived(show: Boolean) {
        presenterScope.launch {
            viewState.setCreateTeamPromoVisible(show)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onSwitchToTeamButtonClicked() {
        presenterScope.launch {
            teamSwitchManager.switchToTeam()
        }
    }

    fun showFirstScreenAfterOnboarding() {
        presenterScope.launch {
            // A sharingType that matches neither string shows nothing.
            if (sharingType == "GROUP_SHARING") {
                viewState.showGroupSharing(
                    sharingType,
                    sharingGroupId,
                    sharingGroupName,
                    isSharingActive
                )
            } else if (sharingType == "HOST_SHARING") {
                // An id of -1 marks a host shared without a group: it leads to
                // showHostSharingWithoutGroup with isSharingActive false, while any other id, say
                // 42, leads to showHostSharing with true.
                if (sharingGroupId == -1L) {
                    isSharingActive = false
                    viewState.showHostSharingWithoutGroup(
                        sharingType,
                        sharingGroupId,
                        isSharingActive
                    )
                } else {
                    isSharingActive = true
                    viewState.showHostSharing(
                        sharingType,
                        sharingGroupId,
                        sharingGroupName,
                        isSharingActive
                    )
                }
            }
        }
    }
}
