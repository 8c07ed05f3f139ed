package xb

import views.CommandViewState

/** Moxy view state of [IxteLixOwnerAwaitingDowngradeView]; loading, success and error replace each other. */
class IxteLixOwnerAwaitingDowngradeViewState :
    CommandViewState<IxteLixOwnerAwaitingDowngradeView>(), IxteLixOwnerAwaitingDowngradeView {
    override fun showLoading() = state("state") { showLoading() }
    override fun showSuccess() = state("state") { showSuccess() }
    override fun showError() = once("showError") { showError() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
