/*
 * Builds the navigation action from the share-credentials info screen to the success screen,
 * packing the group name, host count and group id into the Bundle the destination reads.
 * actionToSuccess is the only entry point. Its nested action class checks the name, stores the
 * values in a map, and turns them into a Bundle in getArguments, adding a fixed sharing mode.
 * Instances compare and hash by their arguments and their action id.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class ShareCredentialsDirections {
    /**
     * hostsCount and groupId pass through unchecked, so any int or long, zero included, ends up in
     * the bundle.
     */
    public static ActionShareCredentialsInfoToSuccessCredentialsSharing actionToSuccess(String groupName,
            int hostsCount, long groupId) {
        return new ActionShareCredentialsInfoToSuccessCredentialsSharing(groupName, hostsCount, groupId);
    }

    public static class ActionShareCredentialsInfoToSuccessCredentialsSharing implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionShareCredentialsInfoToSuccessCredentialsSharing(String groupName, int hostsCount,
                long groupId) {
            // Only groupName is null-checked, because the two primitives cannot be null.
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("groupName", groupName);
            this.arguments.put("hostsCount", hostsCount);
            this.arguments.put("groupId", groupId);
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor never stores sharingMode, so this branch writes the default
            // "credentials_sharing" for every action built by actionToSuccess.
            if (arguments.containsKey("sharingMode")) {
                String sharingMode = (String) arguments.get("sharingMode");
                __result.putString("sharingMode", sharingMode);
            } else {
                __result.putString("sharingMode", "credentials_sharing");
            }
            // The three keys below are always present after construction. Their names and types
            // match what DoNotShareCredentialsInfoFragmentArgs.fromBundle reads with getString,
            // getInt and getLong.
            if (arguments.containsKey("groupName")) {
                String groupName = (String) arguments.get("groupName");
                __result.putString("groupName", groupName);
            }
            if (arguments.containsKey("hostsCount")) {
                int hostsCount = (int) arguments.get("hostsCount");
                __result.putInt("hostsCount", hostsCount);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // NavController uses this id to find the action in the navigation graph, and through
            // it the destination.
            return R.id.action_share_credentials_info_to_success_credentials_sharing;
        }

        public String getSharingMode() {
            // This reads only the map, so it returns null for actions built by actionToSuccess,
            // even though getArguments puts the default into the bundle.
            return (String) arguments.get("sharingMode");
        }

        public String getGroupName() {
            return (String) arguments.get("groupName");
        }

        public int getHostsCount() {
            return (int) arguments.get("hostsCount");
        }

        public long getGroupId() {
            return (long) arguments.get("groupId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionShareCredentialsInfoToSuccessCredentialsSharing that = (ActionShareCredentialsInfoToSuccessCredentialsSharing) object;
            // sharingMode is compared first by presence, then by value, with null equal only to
            // null; groupName below is compared the same way.
            if (arguments.containsKey("sharingMode") != that.arguments.containsKey("sharingMode")) {
                return false;
            }
            if (getSharingMode() != null ? !getSharingMode().equals(that.getSharingMode()) : that.getSharingMode() != null) {
                return false;
            }
            if (arguments.containsKey("groupName") != that.arguments.containsKey("groupName")) {
                return false;
            }
            if (getGroupName() != null ? !getGroupName().equals(that.getGroupName()) : that.getGroupName() != null) {
                return false;
            }
            if (arguments.containsKey("hostsCount") != that.arguments.containsKey("hostsCount")) {
                return false;
            }
            if (getHostsCount() != that.getHostsCount()) {
                return false;
            }
            if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (getGroupId() != that.getGroupId()) {
                return false;
            }
            // The action id takes part in equality, but it is the same constant for every instance
            // of this class, so it never decides the result here.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getSharingMode() != null ? getSharingMode().hashCode() : 0);
            result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
            result = 31 * result + getHostsCount();
            // groupId is folded into an int by XOR of its high and low 32 bits; for groupId 1L<<32
            // this term is 1.
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionShareCredentialsInfoToSuccessCredentialsSharing(actionId=" + getActionId() + "){"
                    + "sharingMode=" + getSharingMode()
                    + ", groupName=" + getGroupName()
                    + ", hostsCount=" + getHostsCount()
                    + ", groupId=" + getGroupId()
                    + "}";
        }
    }
}
