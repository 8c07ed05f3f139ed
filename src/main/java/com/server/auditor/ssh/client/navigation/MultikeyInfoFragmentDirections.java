/*
 * Builds the two actions leaving the multikey info screen, each an anonymous NavDirections with a
 * fixed action id and bundle. The success action sets sharingMode to "multikey" next to the two
 * counts and the group id; the unavailable action carries an empty bundle.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/** Navigation directions from the multikey info screen. */
public class MultikeyInfoFragmentDirections {
    @NonNull
    public static NavDirections actionMultikeyInfoToSuccess(int passwordsCount, int sshKeysCount, long groupId) {
        Bundle arguments = new Bundle();
        arguments.putString("sharingMode", "multikey");
        arguments.putInt("passwordsCount", passwordsCount);
        arguments.putInt("sshKeysCount", sshKeysCount);
        arguments.putLong("groupId", groupId);
        return direction(R.id.action_multikey_info_to_success, arguments);
    }

    @NonNull
    public static NavDirections actionMultikeyInfoToMultikeyUnavailable() {
        return direction(R.id.action_multikey_info_to_multikey_unavailable, new Bundle());
    }

    /**
     * Each returned object hands out this same Bundle on every getArguments call, so a change made
     * to it shows up in later navigations that use that object.
     */
    private static NavDirections direction(int actionId, Bundle arguments) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                return actionId;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return arguments;
            }
        };
    }
}
