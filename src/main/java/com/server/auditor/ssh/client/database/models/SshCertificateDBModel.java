/*
 * An SSH certificate, kept as a string, with the id of the SSH key it belongs to.
 */
package com.server.auditor.ssh.client.database.models;

public class SshCertificateDBModel extends DbModelAbstract {

    /**
     * Returns 0 when key_id is unset.
     */
    public long getKeyId() {
        return getLong("key_id", 0);
    }

    public void setKeyId(long value) {
        values.put("key_id", value);
    }

    public String getCertificate() {
        return values.getAsString("certificate");
    }

    public void setCertificate(String value) {
        values.put("certificate", value);
    }
}
