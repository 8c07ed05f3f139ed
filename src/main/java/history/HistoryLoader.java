/*
 * Loads the connection history on a loader thread for the History screen. Each non-deleted history
 * row becomes a UsedHost, enriched with the address and SSH or Telnet settings of its stored host
 * when one is found, and the list is sorted newest first by creation time.
 */
package history;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.HistoryDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.UsedHost;

import app.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the connection history, newest first: each row not deleted, with the settings of its
 * stored host (none when that host is gone).
 */
public class HistoryLoader extends AsyncTaskLoader<List<UsedHost>> {

    public HistoryLoader(Context context) {
        super(context);
    }

    @Override
    public List<UsedHost> loadInBackground() {
        AppComponents components = AppComponents.getInstance();
        List<HistoryDBModel> rows = components.getHistoryDBAdapter().getItemListWhichNotDeleted();
        List<UsedHost> hosts = new ArrayList<>();
        for (HistoryDBModel row : rows) {
            // Rows without a host id skip the lookup; when the host is gone, the address falls
            // back to the row's title and both property sets are null.
            Host host = row.getHostId() != null ? components.getHostDBRepository().getHostById(row.getHostId()) : null;
            UsedHost usedHost = new UsedHost(row.getIdInDatabase(), row.getCreatedAt(), row.getTitle(),
                    host != null ? host.getHost() : row.getTitle(),
                    host != null ? host.getSshProperties() : null, host != null ? host.getTelnetProperties() : null);
            // The host id is copied as stored, even when that host no longer exists.
            usedHost.setHostId(row.getHostId());
            // Rows with no status keep the UsedHost's default; stored names are parsed with
            // valueOf.
            if (row.getConnectionStatus() != null) {
                usedHost.setConnectionStatus(OperationStatus.valueOf(row.getConnectionStatus()));
            }
            hosts.add(usedHost);
        }
        // right before left puts later times first: times 100 and 200 come out as 200, 100.
        // List.sort is stable, so rows with equal times keep their database order.
        hosts.sort((left, right) -> Long.compare(DateFormatter.parse(right.getCreatedAt()).getTime(),
                DateFormatter.parse(left.getCreatedAt()).getTime()));
        return hosts;
    }
}
