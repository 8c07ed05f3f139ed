/*
 * Reads and writes pf_rules rows as RuleDBModel through the shared queries, inserts and sync-aware
 * deletes.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.RuleDBModel;

public class PFRulesDBAdapter extends DbAdapterAbstract<RuleDBModel> {

    public PFRulesDBAdapter(SQLiteDatabase database) {
        super(database, "pf_rules", RuleDBModel::new);
    }
}
