package ixtelix.view;

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The team trial's end flow (the remove-members confirmation): shown for the owner's chosen target
 * action, then closed. Strategy annotations match IxteLixFlowViewState.
 */
public interface IxteLixFlowView extends MvpView {

    @AddToEndSingle
    void initView(EndOfTeamTrialTargetAction targetAction);

    @OneExecution
    void closeFlow();
}
