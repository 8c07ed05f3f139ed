package kg;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;

/**
 * Group rows of the app's database, for the sharing screens.
 */
public final class GroupDBRepository {

    private final GroupDBAdapter groupDBAdapter;

    public GroupDBRepository(GroupDBAdapter groupDBAdapter) {
        this.groupDBAdapter = groupDBAdapter;
    }

    /** The shared groups that are not deleted. */
    public List<GroupDBModel> getSharedGroups() {
        return groupDBAdapter.getItemList("status!=? AND is_shared=1", GroupDBModel.STATUS_TO_DELETE);
    }

    public void put(GroupDBModel group) {
        groupDBAdapter.putItem(group);
    }

    public void delete(GroupDBModel group) {
        groupDBAdapter.deleteItem(group);
    }
}
