/*
 * Declares the view commands that the end-of-team-trial presenter sends. Each method is tagged
 * with a Moxy strategy that decides whether the command is replayed to views attached later.
 */
package ixtelix.view;

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Strategy annotations here must match the strategy classes used in EndOfIxteLixViewState.
 */
public interface EndOfIxteLixView extends MvpView {

    /**
     * AddToEndSingle keeps only the latest initView call in the queue, so a recreated view gets
     * set up again.
     */
    @AddToEndSingle
    void initView();

    /**
     * OneExecution commands run once and are not replayed, so navigation does not repeat after the
     * view is recreated.
     */
    @OneExecution
    void navigateToSuccessScreen(EndOfTeamTrialTargetAction endOfIxteLixTargetAction);

    @OneExecution
    void navigateToErrorScreen();

    @OneExecution
    void completeProgressView();

}
