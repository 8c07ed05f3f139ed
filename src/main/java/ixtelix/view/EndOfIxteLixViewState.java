/*
 * Stands between the presenter and its attached EndOfIxteLixView instances. Each call is wrapped
 * in a command, the command is recorded in the Moxy command queue, it is fanned out to every
 * current view, and then the queue's strategy is told it was applied. Commands issued while no
 * view is attached stay queued, so they can reach a view that attaches later. The nested command
 * classes let the queue replay or drop each call without the presenter.
 */
package ixtelix.view;

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class EndOfIxteLixViewState extends MvpViewState<EndOfIxteLixView> implements EndOfIxteLixView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // The command has to be queued before the view check, or calls made while the view is
        // detached would be lost.
        viewCommands.beforeApply(initViewCommand);

        // With no views attached, the method returns before afterApply, so the command stays
        // pending for the next view.
        if (hasNotView()) {
            return;
        }

        for (EndOfIxteLixView v : views) {
            v.initView();
        }

        // afterApply lets the strategy drop a command once it has been delivered. AddToEndSingle
        // keeps initView for replay.
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void navigateToSuccessScreen(EndOfTeamTrialTargetAction endOfIxteLixTargetAction) {
        NavigateToSuccessScreenCommand navigateToSuccessScreenCommand = new NavigateToSuccessScreenCommand(endOfIxteLixTargetAction);
        viewCommands.beforeApply(navigateToSuccessScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (EndOfIxteLixView v : views) {
            v.navigateToSuccessScreen(endOfIxteLixTargetAction);
        }

        viewCommands.afterApply(navigateToSuccessScreenCommand);
    }

    @Override
    public void navigateToErrorScreen() {
        NavigateToErrorScreenCommand navigateToErrorScreenCommand = new NavigateToErrorScreenCommand();
        viewCommands.beforeApply(navigateToErrorScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (EndOfIxteLixView v : views) {
            v.navigateToErrorScreen();
        }

        viewCommands.afterApply(navigateToErrorScreenCommand);
    }

    @Override
    public void completeProgressView() {
        CompleteProgressViewCommand completeProgressViewCommand = new CompleteProgressViewCommand();
        viewCommands.beforeApply(completeProgressViewCommand);

        if (hasNotView()) {
            return;
        }

        for (EndOfIxteLixView v : views) {
            v.completeProgressView();
        }

        viewCommands.afterApply(completeProgressViewCommand);
    }

    /**
     * The tag "initView" and AddToEndSingleStrategy let the queue replace an earlier initView with
     * this one instead of stacking copies.
     */
    public class InitViewCommand extends ViewCommand<EndOfIxteLixView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EndOfIxteLixView view) {
            view.initView();
        }
    }

    public class NavigateToSuccessScreenCommand extends ViewCommand<EndOfIxteLixView> {
        /**
         * The argument is kept on the command so it can be given to a view that attaches after the
         * call.
         */
        public final EndOfTeamTrialTargetAction args;

        NavigateToSuccessScreenCommand(EndOfTeamTrialTargetAction endOfIxteLixTargetAction) {
            // OneExecutionStateStrategy removes this command after its first delivery, so a
            // restored view does not navigate a second time.
            super("navigateToSuccessScreen", OneExecutionStateStrategy.class);
            this.args = endOfIxteLixTargetAction;
        }

        @Override
        public void apply(EndOfIxteLixView view) {
            view.navigateToSuccessScreen(args);
        }
    }

    public class NavigateToErrorScreenCommand extends ViewCommand<EndOfIxteLixView> {
        NavigateToErrorScreenCommand() {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EndOfIxteLixView view) {
            view.navigateToErrorScreen();
        }
    }

    public class CompleteProgressViewCommand extends ViewCommand<EndOfIxteLixView> {
        CompleteProgressViewCommand() {
            super("completeProgressView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EndOfIxteLixView view) {
            view.completeProgressView();
        }
    }
}
