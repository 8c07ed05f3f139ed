package sshkeys;

/** What the keychain's host does when a section header is tapped. */
public interface IdentityActions {
    void onHeaderClicked(String title);
}
