/*
 * Gives access to telnet config rows of the telnet_configs table, each read into a
 * TelnetRemoteConfigDBModel.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;

public class TelnetConfigDBAdapter extends DbAdapterAbstract<TelnetRemoteConfigDBModel> {

    public TelnetConfigDBAdapter(SQLiteDatabase database) {
        super(database, "telnet_configs", TelnetRemoteConfigDBModel::new);
    }
}
