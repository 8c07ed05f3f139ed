package history;

import com.server.auditor.ssh.client.models.UsedHost;

/** What the screen hosting History does with the past connections the user picks. */
public interface ConnectionSelectionListener {

    /** Deletes the history rows with these local ids (and on the server when sync is set). */
    void onDeleteConnections(long[] ids, boolean sync);

    void onConnect(UsedHost host);

    void onAddToHosts(UsedHost host);

    void onConnectionClick(UsedHost host, long id);
}
