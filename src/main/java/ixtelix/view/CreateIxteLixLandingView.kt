package ixtelix.view

import moxy.MvpView

/** The team trial's landing: the promo, then on to naming the team for the group being shared. */
interface CreateIxteLixLandingView : MvpView {
    fun showSharingStart(sharingGroupId: Long)
    fun showTeamOwner(teamOwner: String)
    fun setCreateTeamPromoVisible(visible: Boolean)
    fun close()
    fun showGroupSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean)
    fun showHostSharingWithoutGroup(sharingType: String, sharingGroupId: Long, isSharingActive: Boolean)
    fun showHostSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean)
}
