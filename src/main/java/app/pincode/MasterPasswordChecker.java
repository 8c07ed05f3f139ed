/*
 * Tells whether a master password is set, judged only by TermiusStorage returning a non-null
 * value.
 */
package app.pincode;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.Intrinsics;

public final class MasterPasswordChecker {
    private final TermiusStorage termiusStorage;

    public MasterPasswordChecker(TermiusStorage termiusStorage) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        this.termiusStorage = termiusStorage;
    }

    public final boolean isMasterPasswordSet() {
        return this.termiusStorage.getMasterPassword() != null;
    }
}
