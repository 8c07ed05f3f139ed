/*
 * Wraps a navigation bundle and reads the multikey info screen's three values from it on each
 * call. fromBundle does no checks, so a missing key reads as 0, which is Bundle's default for
 * getInt and getLong.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The multikey info screen's arguments. */
public class MultikeyInfoFragmentArgs implements NavArgs {
    private final Bundle bundle;

    private MultikeyInfoFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static MultikeyInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new MultikeyInfoFragmentArgs(bundle);
    }

    public int getPasswordsCount() {
        return bundle.getInt("passwordsCount");
    }

    public int getSshKeysCount() {
        return bundle.getInt("sshKeysCount");
    }

    public long getGroupId() {
        return bundle.getLong("groupId");
    }
}
