/*
 * Reads and writes telnet_config_identities rows, each tying a telnet config to an identity.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;

public class TelnetConfigIdentityDBAdapter extends DbAdapterAbstract<TelnetConfigIdentityDBModel> {

    public TelnetConfigIdentityDBAdapter(SQLiteDatabase database) {
        super(database, "telnet_config_identities", TelnetConfigIdentityDBModel::new);
    }

    /**
     * Returns the first row that passes NOT_DELETED and whose telnet_config_id matches; any
     * further matches are not looked at.
     */
    public TelnetConfigIdentityDBModel findItemByTelnetConfigId(long telnetConfigId) {
        return getFirstItem(NOT_DELETED + " AND telnet_config_id=?", telnetConfigId);
    }
}
