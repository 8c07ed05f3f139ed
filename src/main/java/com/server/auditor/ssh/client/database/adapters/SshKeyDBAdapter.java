/*
 * Reads SSH key rows of ssh_keys and builds the keychain list, pairing each key with an identity
 * read through an IdentityDBAdapter on the same database.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;

import keylist.SshKeyItem;

public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {

    public SshKeyDBAdapter(SQLiteDatabase database) {
        super(database, "ssh_keys", SshKeyDBModel::new);
    }

    /** The keys not deleted, as the keychain lists them, each with the identity that uses it. */
    public List<SshKeyItem> getStorageKeysItemListView() {
        // Uses this adapter's database, so keys and identities are read from one connection.
        IdentityDBAdapter identities = new IdentityDBAdapter(database);
        List<SshKeyItem> items = new ArrayList<>();
        for (SshKeyDBModel key : getItemListWhichNotDeleted()) {
            // Runs one identity query per key, so three keys mean three queries.
            List<IdentityDBModel> users = identities.getItemList(NOT_DELETED + " AND ssh_key_id=?", key.getIdInDatabase());
            Identity linked = null;
            if (!users.isEmpty()) {
                // When several identities use the key, only the first one returned is linked; when
                // none do, linked stays null.
                IdentityDBModel user = users.get(0);
                linked = new Identity(user.getIdInDatabase(), user.getTitle(), user.getUsername(), user.getPassword(),
                        user.getSshKeyId(), user.isShared());
            }
            items.add(new SshKeyItem((int) key.getIdInDatabase(), key.getLabel(), key.isShared(), linked));
        }
        return items;
    }
}
