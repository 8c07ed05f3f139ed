/*
 * Forwards lifecycle events of the navigation drawer activity. On ON_RESUME it calls
 * updateBottomNavigationViewVisibility, and it ignores the catch-all onAny pass.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SshNavigationDrawerActivity_LifecycleAdapter implements GeneratedAdapter {
    final SshNavigationDrawerActivity activity;

    SshNavigationDrawerActivity_LifecycleAdapter(SshNavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is supplied, the call runs only if the logger approves it by method
            // name. This lets the lifecycle library avoid invoking the same method twice for one
            // event.
            if (!hasLogger || logger.approveCall("updateBottomNavigationViewVisibility", 1)) {
                activity.updateBottomNavigationViewVisibility();
            }
        }
    }
}
