package connections;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;

import app.utils.DateFormatter;

/**
 * The texts of a history row: its title ("history_item_title"), and for a past connection the
 * day relative to now ("relative_date") and the time of day ("history_time"). No connection: an
 * empty bundle.
 */
public final class HistoryItemHelper {

    private HistoryItemHelper() {
    }

    public static Bundle getHistoryItemBundle(Context context, Connection connection) {
        Bundle bundle = new Bundle();
        if (connection == null) {
            return bundle;
        }
        bundle.putCharSequence("history_item_title", connection.getTitle());
        if (connection instanceof UsedHost) {
            long time = DateFormatter.parse(((UsedHost) connection).getCreatedAt()).getTime();
            bundle.putString("relative_date", DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS).toString());
            bundle.putString("history_time", DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME));
        }
        return bundle;
    }
}
