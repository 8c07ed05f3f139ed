/*
 * Reads the identity rows the adapter reports as not deleted and turns each into an Identity
 * model, copying its database id, title, username, password, key id and shared flag.
 */
package repository;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The identities stored in the app's database (those not deleted), as models. */
public class IdentityRepository {

    private final IdentityDBAdapter adapter;

    public IdentityRepository(IdentityDBAdapter adapter) {
        this.adapter = adapter;
    }

    public Collection<Identity> getIdentities() {
        List<Identity> identities = new ArrayList<>();
        for (IdentityDBModel row : adapter.getItemListWhichNotDeleted()) {
            identities.add(new Identity(row.getIdInDatabase(), row.getTitle(), row.getUsername(),
                    row.getPassword(), row.getSshKeyId(), row.isShared()));
        }
        // A new list on every call; no rows gives an empty list.
        return identities;
    }
}
