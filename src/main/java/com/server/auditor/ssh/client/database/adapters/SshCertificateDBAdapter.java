/*
 * Reads and writes SSH certificate rows of the ssh_certificates table, each built as an
 * SshCertificateDBModel.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;

import java.util.List;

public class SshCertificateDBAdapter extends DbAdapterAbstract<SshCertificateDBModel> {

    public SshCertificateDBAdapter(SQLiteDatabase database) {
        super(database, "ssh_certificates", SshCertificateDBModel::new);
    }

    /**
     * Lists the certificates whose key_id equals sshKeyId, among the rows that pass the
     * NOT_DELETED filter.
     */
    public List<SshCertificateDBModel> getCertificatesBySshKeyId(long sshKeyId) {
        return getItemList(NOT_DELETED + " AND key_id=?", sshKeyId);
    }
}
