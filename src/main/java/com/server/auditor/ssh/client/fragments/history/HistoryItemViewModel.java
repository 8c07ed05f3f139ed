/*
 * Holds the observable display values for one connection-history row, so a view can observe each
 * field on its own. Calling update asks HistoryItemHelper for a Bundle built from the context and
 * connection, and copies its title, relative date and time into LiveData. It takes the status text
 * and error message straight from the connection. Every value goes through setValue, so update
 * belongs on the main thread, and each call replaces the values from any earlier connection.
 */
package com.server.auditor.ssh.client.fragments.history;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.models.connections.Connection;

import connections.HistoryItemHelper;
import history.OperationStatus;

import kotlin.jvm.internal.Intrinsics;

/**
 * One instance per row. The LiveData fields are created once, and update only resets their values.
 */
public final class HistoryItemViewModel extends ViewModel {

    private final MutableLiveData<String> environmentVariable;
    private final MutableLiveData<CharSequence> alias;
    private final MutableLiveData<String> status;
    private final MutableLiveData<String> relativeDate;
    private final MutableLiveData<String> connectionTime;
    private final MutableLiveData<String> errorMessage;

    {
        environmentVariable = new MutableLiveData<>();
        alias = new MutableLiveData<>();
        status = new MutableLiveData<>();
        relativeDate = new MutableLiveData<>();
        connectionTime = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
    }

    public final void update(Context context, Connection connection) {
        // The context must not be null, or this throws before any value changes. The connection
        // may be null.
        Intrinsics.checkNotNullParameter(context, "context");

        // The connection is passed here even when it is null; only the status and error lines
        // below branch on null themselves.
        Bundle bundle = HistoryItemHelper.getHistoryItemBundle(context, connection);
        // Each Bundle read defaults to an empty string when the key is absent, so observers see ""
        // rather than null for title, date and time.
        alias.setValue(bundle.getCharSequence("history_item_title", ""));
        // This local copy has the same name as the field it reads, so status below means this
        // LiveData, not the text.
        MutableLiveData<String> status = this.status;
        String connectionStatus;
        if (connection != null) {
            OperationStatus connectionStatus2 = connection.getConnectionStatus();
            String operationStatus;

            // Falls back to "unknown" when there is no status or it has no text
            if (connectionStatus2 == null || (operationStatus = connectionStatus2.toString()) == null)
                operationStatus = OperationStatus.unknown.toString();


            connectionStatus = operationStatus;
        } else
            connectionStatus = OperationStatus.unknown.toString();

        // The text set here is never null, because every branch above ends on some OperationStatus
        // string.
        status.setValue(connectionStatus);
        relativeDate.setValue(bundle.getString("relative_date", ""));
        connectionTime.setValue(bundle.getString("history_time", ""));
        // A null connection sets null here, which clears any error message left from an earlier
        // connection.
        errorMessage.setValue(connection != null ? connection.getErrorMessage() : null);
    }

    public final MutableLiveData<CharSequence> getAlias() {
        return alias;
    }

    public final MutableLiveData<String> getConnectionTime() {
        return connectionTime;
    }

    public final MutableLiveData<String> getEnvironmentVariable() {
        return environmentVariable;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<String> getRelativeDate() {
        return relativeDate;
    }

    public final MutableLiveData<String> getStatus() {
        return status;
    }
}
