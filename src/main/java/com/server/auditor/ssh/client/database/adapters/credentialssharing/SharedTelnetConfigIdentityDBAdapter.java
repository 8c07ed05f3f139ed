/*
 * Reads the shared_telnet_config_identities table, which holds the team-shared links from telnet
 * configs to identities apart from the telnet_config_identities rows.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;

import java.util.List;

public class SharedTelnetConfigIdentityDBAdapter extends DbAdapterAbstract<SharedTelnetConfigIdentityDBModel> {

    public SharedTelnetConfigIdentityDBAdapter(SQLiteDatabase database) {
        super(database, "shared_telnet_config_identities", SharedTelnetConfigIdentityDBModel::new);
    }

    /**
     * Matches on the telnet_config_id column and returns only the first row that passes
     * NOT_DELETED.
     */
    public SharedTelnetConfigIdentityDBModel findItemBySharedTelnetConfigId(long telnetConfigId) {
        return getFirstItem(NOT_DELETED + " AND telnet_config_id=?", telnetConfigId);
    }

    /**
     * Returns every row that passes NOT_DELETED and uses this identity, whatever telnet config it
     * belongs to.
     */
    public List<SharedTelnetConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        return getItemList(NOT_DELETED + " AND identity_id=?", identityId);
    }
}
