/*
 * Builds the app's SQLite schema from one table list: SQLiteOpenHelper calls onCreate on a device
 * with no database, and onCreate creates every table in TABLES with the shared COMMON columns
 * first and the table's own columns after.
 */
package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and holds its schema. Every table starts with the columns that
 * DbModelAbstract keeps for a row: the local id, the id on the server, the sync status, the
 * server's change time and the shared flag.
 */
public final class DbHelper extends SQLiteOpenHelper {

    public static final String NAME = "app.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it
     * makes existing databases get onUpgrade rather than onCreate, so a table added to TABLES
     * reaches them only if onUpgrade creates it.
     */
    public static final int VERSION = 1;

    /**
     * The leading columns of every table; a row added without a status gets 1, and one added
     * without is_shared gets 0.
     */
    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER,"
            + " status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0";

    /**
     * Each entry is the table name, then its own column list, which is joined after COMMON; a name
     * listed twice would make onCreate throw on the second CREATE TABLE.
     */
    private static final String[][] TABLES = {
            {"hosts", "title TEXT, address TEXT, group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER"},
            {"host_groups", "title TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, credentials_mode TEXT"},
            {"identities", "title TEXT, username TEXT, password TEXT, ssh_key_id INTEGER"},
            {"ssh_keys", "label TEXT, private_key TEXT, public_key TEXT, passphrase TEXT, biometric INTEGER NOT NULL DEFAULT 0"},
            {"ssh_certificates", "key_id INTEGER, certificate TEXT"},
            {"ssh_configs", "port INTEGER, proxy_id INTEGER"},
            {"telnet_configs", "port INTEGER"},
            {"ssh_config_identities", "ssh_config_id INTEGER, identity_id INTEGER"},
            {"telnet_config_identities", "telnet_config_id INTEGER, identity_id INTEGER"},
            {"shared_ssh_config_identities", "ssh_config_id INTEGER, identity_id INTEGER"},
            {"shared_telnet_config_identities", "telnet_config_id INTEGER, identity_id INTEGER"},
            {"proxies", "type TEXT, host TEXT, port INTEGER, identity_id INTEGER"},
            {"tags", "title TEXT"},
            {"tag_hosts", "tag_id INTEGER, host_id INTEGER"},
            {"snippets", "title TEXT, script TEXT, package_id INTEGER"},
            {"snippet_packages", "label TEXT"},
            {"snippet_hosts", "snippet_id INTEGER, host_id INTEGER"},
            {"known_hosts", "hostname TEXT, public_key TEXT"},
            {"pf_rules", "host_id INTEGER, type TEXT, bound_address TEXT, local_port INTEGER, host TEXT, remote_port INTEGER"},
            {"chain_hosts", "host_id INTEGER, chain TEXT"},
            {"history", "host_id INTEGER, title TEXT, connection_status TEXT, created_at TEXT DEFAULT CURRENT_TIMESTAMP"},
            {"last_connections", "host_id INTEGER"},
            {"completions", "command TEXT"},
            {"shortcuts", "keys TEXT, sort_order REAL"},
    };

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            // For example {"tags", "title TEXT"} becomes CREATE TABLE tags (_id INTEGER PRIMARY
            // KEY AUTOINCREMENT, ..., is_shared INTEGER NOT NULL DEFAULT 0, title TEXT).
            db.execSQL("CREATE TABLE " + table[0] + " (" + COMMON + ", " + table[1] + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
