/*
 * Declares the screen commands for a group-sharing flow. Moxy replays @AddToEndSingle commands,
 * such as the progress indicator, to a re-attached view, while each @OneExecution navigation or
 * finish runs once.
 */
package elderex;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface GroupSharingView extends MvpView {

    @OneExecution
    void navigateToPaidTeamGroupSharedScreen(int teamId, long[] groupIds);

    @OneExecution
    void finishFlow();

    @AddToEndSingle
    void showInfiniteProgress();

    @OneExecution
    void navigateGroupsAreSharedScreen(long[] groupIds, TeamMemberItemList users);

    @OneExecution
    void navigateToIxteLixGroupSharedScreen(long[] groupIds);
}
