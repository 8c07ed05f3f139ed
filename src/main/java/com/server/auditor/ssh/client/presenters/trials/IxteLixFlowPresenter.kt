package com.server.auditor.ssh.client.presenters.trials

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import ixtelix.view.IxteLixFlowView
import moxy.MvpPresenter

/** The team trial's screens before its deactivation (extension offer, remove-members confirmation), for the owner's [targetAction]. */
class IxteLixFlowPresenter(private val targetAction: EndOfTeamTrialTargetAction) : MvpPresenter<IxteLixFlowView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView(targetAction)
    }

    fun onCloseClicked() = viewState.closeFlow()
}
