/*
 * Builds the loading screen's three moves as Action objects, each holding an action id and a
 * Bundle filled by put. The constructor is private, so only the static builders and errorMessage
 * fill an Action. errorMessage returns the same instance, so the error move chains as
 * toErrorScreen(request).errorMessage(text).
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest;

/** The loading screen's moves: on to inviting colleagues, or to the offline or error screen. */
public class CreateIxteLixLoadingDirections {
    private CreateIxteLixLoadingDirections() {
    }

    @NonNull
    public static Action toInviteColleagues(long sharingGroupId) {
        return new Action(R.id.action_createIxteLixLoading_to_inviteColleagues).put("sharingGroupId", sharingGroupId);
    }

    @NonNull
    public static Action toOfflineScreen(@NonNull CreateTeamTrialFailedRequest lastFailedRequest) {
        return new Action(R.id.action_createIxteLixLoading_to_offlineScreen).put("lastFailedRequest", lastFailedRequest);
    }

    @NonNull
    public static Action toErrorScreen(@NonNull CreateTeamTrialFailedRequest lastFailedRequest) {
        return new Action(R.id.action_createIxteLixLoading_to_errorScreen).put("lastFailedRequest", lastFailedRequest);
    }

    /** A move with its arguments. */
    public static class Action implements NavDirections {
        private final int actionId;
        /**
         * One Bundle per Action, returned as is by getArguments, so every chained put lands in
         * what the navigator receives.
         */
        private final Bundle arguments = new Bundle();

        private Action(int actionId) {
            this.actionId = actionId;
        }

        /**
         * A Long or String gets its typed put; any other value, such as a
         * CreateTeamTrialFailedRequest, is cast to Serializable, and the cast throws
         * ClassCastException if the value does not implement it.
         */
        private Action put(String key, Object value) {
            if (value instanceof Long) {
                arguments.putLong(key, (Long) value);
            } else if (value instanceof String) {
                arguments.putString(key, (String) value);
            } else {
                arguments.putSerializable(key, (java.io.Serializable) value);
            }
            return this;
        }

        /** The error screen's message, in place of its default text. */
        @NonNull
        public Action errorMessage(@NonNull String errorMessage) {
            return put("errorMessage", errorMessage);
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
