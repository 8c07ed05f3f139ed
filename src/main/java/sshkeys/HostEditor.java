/*
 * Queues key deletions and carries them out later. deleteKey only records the key id and whether a
 * sync was asked for. ChangeSet.apply then deletes each key's certificates and the key itself,
 * starts one full sync if needed, and empties the queue.
 */
package sshkeys;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.ArrayList;
import java.util.List;

import keychain.KeychainFragment;
import keylist.SshKeyItem;

/**
 * Deletes keys for the keychain: each delete joins the change set, which apply() carries out at
 * once (the keys and their certificates), then syncs when asked.
 */
public class HostEditor {

    /**
     * One change set for the editor's lifetime; apply empties it so it can be reused.
     */
    private final ChangeSet changeSet = new ChangeSet();

    public void deleteKey(SshKeyItem key, boolean sync, KeychainFragment keychain) {
        changeSet.keyIds.add(key.getId());
        // OR-ed, so one delete that asks for a sync is enough.
        changeSet.sync |= sync;
    }

    public ChangeSet getChangeSet() {
        return changeSet;
    }

    public static class ChangeSet {
        private final List<Integer> keyIds = new ArrayList<>();
        private boolean sync;

        public void apply() {
            AppComponents components = AppComponents.getInstance();
            for (int keyId : keyIds) {
                // Certificates go first, so none is left pointing at a deleted key.
                for (SshCertificateDBModel certificate : components.getSshCertificateDBAdapter().getCertificatesBySshKeyId(keyId)) {
                    components.getSshCertificateDBAdapter().deleteItem(certificate);
                }
                SshKeyDBModel key = components.getSshKeyDBAdapter().getItemByLocalId(keyId);
                // A key that is already gone is skipped.
                if (key != null) {
                    components.getSshKeyDBAdapter().deleteItem(key);
                }
            }
            // A sync starts only when something was actually queued.
            if (sync && !keyIds.isEmpty()) {
                components.getSyncServiceHelper().startFullSync();
            }
            keyIds.clear();
            sync = false;
        }
    }
}
