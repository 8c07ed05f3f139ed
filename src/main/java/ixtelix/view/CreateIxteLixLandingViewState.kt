/*
 * Implements the landing view by recording each command through CommandViewState with a tag. The
 * three display commands go through state with one tag each, while closing and the three sharing
 * moves go through once.
 */
package ixtelix.view

import views.CommandViewState

/** Moxy view state of [CreateIxteLixLandingView]: what the screen shows is replayed, moves happen once. */
class CreateIxteLixLandingViewState : CommandViewState<CreateIxteLixLandingView>(), CreateIxteLixLandingView {
    override fun showSharingStart(sharingGroupId: Long) = state("showSharingStart") { showSharingStart(sharingGroupId) }
    override fun showTeamOwner(teamOwner: String) = state("showTeamOwner") { showTeamOwner(teamOwner) }
    override fun setCreateTeamPromoVisible(visible: Boolean) = state("setCreateTeamPromoVisible") { setCreateTeamPromoVisible(visible) }
    /**
     * close and all three sharing moves pass the same tag, "leave", so they are recorded under one
     * key.
     */
    override fun close() = once("leave") { close() }
    override fun showGroupSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean) =
        once("leave") { showGroupSharing(sharingType, sharingGroupId, sharingGroupName, isSharingActive) }
    override fun showHostSharingWithoutGroup(sharingType: String, sharingGroupId: Long, isSharingActive: Boolean) =
        once("leave") { showHostSharingWithoutGroup(sharingType, sharingGroupId, isSharingActive) }
    override fun showHostSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean) =
        once("leave") { showHostSharing(sharingType, sharingGroupId, sharingGroupName, isSharingActive) }
}
