/*
 * Relays IxteLixFlowView calls from the presenter to the attached views through Moxy's command
 * queue. A call is first queued, then sent to the current views, then marked as applied. This lets
 * a view that attaches later still get pending commands. Initialisation with a target action is
 * replayable, while closing the flow is delivered once.
 */
package ixtelix.view;

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IxteLixFlowViewState extends MvpViewState<IxteLixFlowView> implements IxteLixFlowView {

    @Override
    public void initView(EndOfTeamTrialTargetAction targetAction) {
        // The target action is captured in the command, so a view attaching later receives the
        // same action.
        InitViewWithActionCommand initViewWithActionCommand = new InitViewWithActionCommand(targetAction);
        viewCommands.beforeApply(initViewWithActionCommand);

        // With no views attached, the method returns early and the command is left queued.
        if (hasNotView()) {
            return;
        }

        for (IxteLixFlowView v : views) {
            v.initView(targetAction);
        }

        viewCommands.afterApply(initViewWithActionCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (IxteLixFlowView v : views) {
            v.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    public class InitViewWithActionCommand extends ViewCommand<IxteLixFlowView> {
        public final EndOfTeamTrialTargetAction args;

        InitViewWithActionCommand(EndOfTeamTrialTargetAction action) {
            // AddToEndSingleStrategy keeps only the newest initView command, so a replay applies
            // the last target action sent.
            super("initView", AddToEndSingleStrategy.class);
            this.args = action;
        }

        @Override
        public void apply(IxteLixFlowView view) {
            view.initView(args);
        }
    }

    public class CloseFlowCommand extends ViewCommand<IxteLixFlowView> {
        CloseFlowCommand() {
            // OneExecutionStateStrategy drops this command after delivery, so a re-attached view
            // is not closed again.
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IxteLixFlowView view) {
            view.closeFlow();
        }
    }
}
