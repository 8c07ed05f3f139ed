/*
 * Reads the navigation arguments for the do-not-share-credentials info screen out of a Bundle into
 * a map and exposes them through typed getters. fromBundle is the only way to build an instance,
 * and it throws IllegalArgumentException unless the bundle holds all three keys, so every instance
 * carries groupName, hostsCount and groupId. equals, hashCode and toString work on the values of
 * those three arguments.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DoNotShareCredentialsInfoFragmentArgs implements NavArgs {
    /**
     * Values are stored boxed (String, Integer, Long) under their bundle key names, and the
     * getters cast and unbox them.
     */
    private final HashMap arguments = new HashMap();

    private DoNotShareCredentialsInfoFragmentArgs() {
    }

    public static DoNotShareCredentialsInfoFragmentArgs fromBundle(Bundle bundle) {
        DoNotShareCredentialsInfoFragmentArgs __result = new DoNotShareCredentialsInfoFragmentArgs();
        // The class loader is set on the bundle before any read, so values it has to unparcel
        // resolve against this app's classes.
        bundle.setClassLoader(DoNotShareCredentialsInfoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("groupName")) {
            String groupName = bundle.getString("groupName");
            // containsKey is true even when the stored value is null, so a groupName that is
            // present but null is rejected separately.
            if (groupName == null) {
                throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("groupName", groupName);
        } else {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("hostsCount")) {
            // hostsCount and groupId are primitives, so only their presence is checked; there is
            // no range check, and zero or negative values pass.
            int hostsCount = bundle.getInt("hostsCount");
            __result.arguments.put("hostsCount", hostsCount);
        } else {
            throw new IllegalArgumentException("Required argument \"hostsCount\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("groupId")) {
            long groupId = bundle.getLong("groupId");
            __result.arguments.put("groupId", groupId);
        } else {
            throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public String getGroupName() {
        return (String) arguments.get("groupName");
    }

    public int getHostsCount() {
        // The unboxing relies on fromBundle having stored hostsCount for every instance.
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
        DoNotShareCredentialsInfoFragmentArgs that = (DoNotShareCredentialsInfoFragmentArgs) object;
        // After fromBundle all three keys are present in both objects, so these presence checks
        // always agree and the value comparisons decide equality.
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
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getGroupName() != null ? getGroupName().hashCode() : 0);
        result = 31 * result + getHostsCount();
        // The long is folded into an int by XOR-ing its high 32 bits into its low ones; for
        // groupId 5 this term is 5.
        result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "DoNotShareCredentialsInfoFragmentArgs{"
                + "groupName=" + getGroupName()
                + ", hostsCount=" + getHostsCount()
                + ", groupId=" + getGroupId()
                + "}";
    }
}
