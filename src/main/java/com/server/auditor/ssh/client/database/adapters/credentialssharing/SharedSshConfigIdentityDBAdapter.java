/*
 * Reads the shared_ssh_config_identities table, which holds the team-shared links from SSH configs
 * to identities apart from the ssh_config_identities rows.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;

import java.util.List;

public class SharedSshConfigIdentityDBAdapter extends DbAdapterAbstract<SharedSshConfigIdentityDBModel> {

    public SharedSshConfigIdentityDBAdapter(SQLiteDatabase database) {
        super(database, "shared_ssh_config_identities", SharedSshConfigIdentityDBModel::new);
    }

    /**
     * Matches on the ssh_config_id column and returns only the first row that passes NOT_DELETED.
     */
    public SharedSshConfigIdentityDBModel findItemBySharedSshConfigId(long sshConfigId) {
        return getFirstItem(NOT_DELETED + " AND ssh_config_id=?", sshConfigId);
    }

    /**
     * Returns every row that passes NOT_DELETED and uses this identity, whatever SSH config it
     * belongs to.
     */
    public List<SharedSshConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        return getItemList(NOT_DELETED + " AND identity_id=?", identityId);
    }
}
