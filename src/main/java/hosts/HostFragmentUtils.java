package hosts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.models.connections.Connection;

/** Arguments of the host editors. */
public final class HostFragmentUtils {

    public static final String CONNECTION_KEY = "connection";

    private HostFragmentUtils() {
    }

    /** Hands the connection to edit to the editor, in its arguments; returns the editor. */
    public static Fragment withConnection(Fragment fragment, Connection connection) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putSerializable(CONNECTION_KEY, connection);
        fragment.setArguments(args);
        return fragment;
    }
}
