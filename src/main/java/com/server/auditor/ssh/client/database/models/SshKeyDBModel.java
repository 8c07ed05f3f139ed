package com.server.auditor.ssh.client.database.models;

public class SshKeyDBModel extends DbModelAbstract {

    public String getLabel() {
        return values.getAsString("label");
    }

    public void setLabel(String value) {
        values.put("label", value);
    }

    public String getPrivateKey() {
        return values.getAsString("private_key");
    }

    public void setPrivateKey(String value) {
        values.put("private_key", value);
    }

    public String getPublicKey() {
        return values.getAsString("public_key");
    }

    public void setPublicKey(String value) {
        values.put("public_key", value);
    }

    public String getPassphrase() {
        return values.getAsString("passphrase");
    }

    public void setPassphrase(String value) {
        values.put("passphrase", value);
    }
}
