/*
 * Moxy view state that stands between a presenter and the attached GroupSharingView instances.
 * Each interface method wraps its arguments in a command object, registers it with the command
 * queue, forwards the call to every attached view, then lets the queue's strategy finalize it.
 * Commands queued while no view is attached are applied when a view attaches. The command's
 * strategy class decides whether it stays in the queue for later views.
 */
package elderex;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class GroupSharingViewState extends MvpViewState<GroupSharingView> implements GroupSharingView {

    /**
     * Same sequence as the other methods: record, deliver if possible, then finalize.
     */
    @Override
    public void navigateToPaidTeamGroupSharedScreen(int teamId, long[] groupIds) {
        NavigateToPaidTeamGroupSharedScreenCommand command = new NavigateToPaidTeamGroupSharedScreenCommand(teamId, groupIds);
        // Registering before delivery keeps the command in the queue even when no view is
        // attached, so a view that attaches later still receives it once.
        viewCommands.beforeApply(command);

        // With no view attached, afterApply is skipped, so a one-shot command stays queued until a
        // view takes it.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the call, not just the first.
        for (GroupSharingView view : views) {
            view.navigateToPaidTeamGroupSharedScreen(teamId, groupIds);
        }

        // For the one-shot strategy this drops the command from the queue so it is not replayed on
        // the next attach.
        viewCommands.afterApply(command);
    }

    /**
     * The finish command is one-shot, so a view that re-attaches after it was delivered is not
     * finished again.
     */
    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GroupSharingView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept in the queue by AddToEndSingle: each new call replaces the earlier one, and the last
     * one is replayed to any view that attaches later.
     */
    @Override
    public void showInfiniteProgress() {
        ShowInfiniteProgressCommand command = new ShowInfiniteProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GroupSharingView view : views) {
            view.showInfiniteProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateGroupsAreSharedScreen(long[] groupIds, TeamMemberItemList users) {
        NavigateGroupsAreSharedScreenCommand command = new NavigateGroupsAreSharedScreenCommand(groupIds, users);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GroupSharingView view : views) {
            view.navigateGroupsAreSharedScreen(groupIds, users);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToIxteLixGroupSharedScreen(long[] groupIds) {
        NavigateToIxteLixGroupSharedScreenCommand command = new NavigateToIxteLixGroupSharedScreenCommand(groupIds);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GroupSharingView view : views) {
            view.navigateToIxteLixGroupSharedScreen(groupIds);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The tag string passed to super must be unique per command, because AddToEndSingleStrategy
     * finds the earlier entry to replace by this tag.
     */
    public class ShowInfiniteProgressCommand extends ViewCommand<GroupSharingView> {
        ShowInfiniteProgressCommand() {
            super("showInfiniteProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GroupSharingView mvpView) {
            mvpView.showInfiniteProgress();
        }
    }

    /**
     * Holds the arguments so the call can be replayed later. The array and the list are stored by
     * reference, so changes the caller makes before delivery are what the view receives.
     */
    public class NavigateGroupsAreSharedScreenCommand extends ViewCommand<GroupSharingView> {
        public final long[] groupIds;
        public final TeamMemberItemList users;

        NavigateGroupsAreSharedScreenCommand(long[] groupIds, TeamMemberItemList users) {
            super("navigateGroupsAreSharedScreen", OneExecutionStateStrategy.class);
            this.groupIds = groupIds;
            this.users = users;
        }

        @Override
        public void apply(GroupSharingView mvpView) {
            mvpView.navigateGroupsAreSharedScreen(groupIds, users);
        }
    }

    /**
     * teamId and groupIds are kept until a view attaches and applies the command, then the
     * one-shot strategy removes it.
     */
    public class NavigateToPaidTeamGroupSharedScreenCommand extends ViewCommand<GroupSharingView> {
        public final int teamId;

        public final long[] groupIds;

        NavigateToPaidTeamGroupSharedScreenCommand(int teamId, long[] groupIds) {
            super("navigateToPaidTeamGroupSharedScreen", OneExecutionStateStrategy.class);
            this.teamId = teamId;
            this.groupIds = groupIds;
        }

        @Override
        public void apply(GroupSharingView mvpView) {
            mvpView.navigateToPaidTeamGroupSharedScreen(teamId, groupIds);
        }
    }

    /**
     * Same deferred one-shot delivery as the other navigation commands, carrying only the group
     * ids.
     */
    public class NavigateToIxteLixGroupSharedScreenCommand extends ViewCommand<GroupSharingView> {
        public final long[] groupIds;

        NavigateToIxteLixGroupSharedScreenCommand(long[] groupIds) {
            super("navigateToIxteLixGroupSharedScreen", OneExecutionStateStrategy.class);
            this.groupIds = groupIds;
        }

        @Override
        public void apply(GroupSharingView mvpView) {
            mvpView.navigateToIxteLixGroupSharedScreen(groupIds);
        }
    }

    /**
     * A command with no arguments, so apply only needs the view.
     */
    public class FinishFlowCommand extends ViewCommand<GroupSharingView> {
        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(GroupSharingView mvpView) {
            mvpView.finishFlow();
        }
    }
}
