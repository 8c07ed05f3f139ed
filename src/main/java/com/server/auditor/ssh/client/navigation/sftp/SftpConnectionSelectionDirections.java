/*
 * Builds the NavDirections that move from the SFTP picker's host list: editing a given host,
 * creating a new host, choosing S3 storage or choosing local storage. Only the edit move carries
 * an argument; the other three wrap a bare action id, so their destinations get no arguments from
 * here.
 */
package com.server.auditor.ssh.client.navigation.sftp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

/**
 * Navigation out of the SFTP picker's host list (graph sftp_host_selection_flow).
 */
public class SftpConnectionSelectionDirections {

    public static NavDirections actionConnectionsListToEditHostFragment(@NonNull Host host) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_connections_list_to_edit_host_fragment;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                Bundle arguments = new Bundle();
                // The host goes in as a Serializable under "host", so the edit screen must read it
                // back with that exact key; each getArguments call builds a new Bundle.
                arguments.putSerializable("host", host);
                return arguments;
            }
        };
    }

    public static NavDirections actionConnectionsListToNewHostFragment() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_new_host_fragment);
    }

    public static NavDirections actionConnectionsListToS3ChooserScreen() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_s3_chooser_screen);
    }

    public static NavDirections actionConnectionsListToLocalStorageSelector() {
        return new ActionOnlyNavDirections(R.id.action_connections_list_to_local_storage_selector);
    }
}
