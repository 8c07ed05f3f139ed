/*
 * Builds the navigation action that leaves the don't-share info screen. The action's argument
 * bundle carries the group's name, host count and id, together with a sharing mode that is always
 * no_credentials_sharing.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation directions from the don't-share-credentials info screen to the sharing process.
 */
public class DoNotShareCredentialsInfoFragmentDirections {
    @NonNull
    public static NavDirections actionDoNotShareCredentialsInfoToSharingProcess(@NonNull String groupName,
            int hostsCount, long groupId) {
        Bundle arguments = new Bundle();
        // The mode is fixed here, not taken from the caller, so this route always starts sharing
        // without credentials.
        arguments.putString("sharingMode", "no_credentials_sharing");
        arguments.putString("groupName", groupName);
        arguments.putInt("hostsCount", hostsCount);
        arguments.putLong("groupId", groupId);
        // getArguments returns the same Bundle on every call, so a change made to it stays on this
        // action.
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_do_not_share_credentials_info_to_sharing_process;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return arguments;
            }
        };
    }
}
