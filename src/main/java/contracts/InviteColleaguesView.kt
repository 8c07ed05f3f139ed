package contracts

import app.ixtelix.InviteMemberItem
import moxy.MvpView

/** The invite colleagues screen: invites by email and role, the team's invitation link and its forced 2FA switch. */
interface InviteColleaguesView : MvpView {
    fun initView()
    fun updateInvitingMembersList(list: List<InviteMemberItem>)
    fun updateInviteButtonState(isEnabled: Boolean)
    fun clearInviteField()
    fun copyInvitationLink(linkUrl: String)
    fun resetInvitationLinkButton()
    fun initDefaultRole(index: Int)
    fun enable2faSwitcher()
    fun disable2faSwitcher()
    fun set2faSwitcherAsChecked()
    fun set2faSwitcherAsUnchecked()
    fun show2faErrorSection()
    fun hide2faErrorSection()
    fun start2faWheelSpinning()
    fun stop2faWheelSpinning()
    fun showErrorSnackBar(errorMessage: String)
    fun showNetworkError()
    fun showThrottlingError(seconds: Int)
    fun showTeamInvitationLinkUnknownError()
}
