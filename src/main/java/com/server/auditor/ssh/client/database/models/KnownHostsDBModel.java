/*
 * A known host: its hostname and the public key recorded for it, both kept as strings.
 */
package com.server.auditor.ssh.client.database.models;

public class KnownHostsDBModel extends DbModelAbstract {

    public String getHostname() {
        return values.getAsString("hostname");
    }

    public void setHostname(String value) {
        values.put("hostname", value);
    }

    public String getPublicKey() {
        return values.getAsString("public_key");
    }

    public void setPublicKey(String value) {
        values.put("public_key", value);
    }
}
