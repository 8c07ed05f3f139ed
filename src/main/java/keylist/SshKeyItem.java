package keylist;

import com.server.auditor.ssh.client.models.Identity;

/** An SSH key as the keychain lists it: its label, whether it has a certificate, the identity using it. */
public class SshKeyItem {

    private final int id;
    private final String title;
    private final boolean shared;
    private final Identity linkedIdentity;
    private boolean hasCertificate;

    public SshKeyItem(int id, String title, boolean shared, Identity linkedIdentity) {
        this.id = id;
        this.title = title;
        this.shared = shared;
        this.linkedIdentity = linkedIdentity;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShared() {
        return shared;
    }

    /** The identity that signs in with this key, or null. */
    public Identity getLinkedIdentity() {
        return linkedIdentity;
    }

    public boolean hasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }
}
