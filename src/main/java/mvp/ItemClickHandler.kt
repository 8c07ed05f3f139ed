package mvp

import moxy.MvpView

/** The team members screen: who is in the team and online, and the team's invitation link. */
interface ItemClickHandler : MvpView {
    fun initView()
    fun showNetworkError()
    fun showUnknownError()
    fun updateInvitationLinkSectionVisibility(value: Boolean)
    fun copyInvitationLink(linkUrl: String)
    fun showThrottlingError(retryInMs: Int)
    fun resetInvitationLinkButton()
    fun showErrorSnackBar(errorMessage: String)
}
