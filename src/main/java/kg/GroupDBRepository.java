package kg;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * Group rows of the app's database, for the sharing screens.
 */
public final class GroupDBRepository {

    private final GroupDBAdapter groupDBAdapter;

    public GroupDBRepository(GroupDBAdapter groupDBAdapter) {
        this.groupDBAdapter = groupDBAdapter;
    }

    public void delete(GroupDBModel group) {
        groupDBAdapter.deleteItem(group);
    }
}
