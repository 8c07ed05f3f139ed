/*
 * Navigation arguments for a screen that takes one required integer, joinedMembersCount, read from
 * a Bundle and kept in a map.
 */
package ui.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IxteLixExtensionRejectedScreenArgs implements NavArgs {
    private final HashMap values;

    private IxteLixExtensionRejectedScreenArgs() {
        this.values = new HashMap();
    }

    /**
     * Throws IllegalArgumentException when the key is missing. The private constructor is called
     * only here, so every instance holds the value and getJoinedMembersCount can always unbox it.
     */
    @SuppressWarnings("unused")
    public static IxteLixExtensionRejectedScreenArgs fromBundle(Bundle bundle) {
        IxteLixExtensionRejectedScreenArgs __result = new IxteLixExtensionRejectedScreenArgs();
        bundle.setClassLoader(IxteLixExtensionRejectedScreenArgs.class.getClassLoader());
        if (bundle.containsKey("joinedMembersCount")) {
            int joinedMembersCount;
            joinedMembersCount = bundle.getInt("joinedMembersCount");
            __result.values.put("joinedMembersCount", joinedMembersCount);
        } else {
            throw new IllegalArgumentException("Required argument \"joinedMembersCount\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        IxteLixExtensionRejectedScreenArgs that = (IxteLixExtensionRejectedScreenArgs) object;
        // Presence is compared before the value; both instances come from fromBundle, so both have
        // it.
        if (values.containsKey("joinedMembersCount") != that.values.containsKey("joinedMembersCount")) {
            return false;
        }
        if (getJoinedMembersCount() != that.getJoinedMembersCount()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "IxteLixExtensionRejectedScreenArgs{"
                + "joinedMembersCount=" + getJoinedMembersCount()
                + "}";
    }

    @SuppressWarnings("unchecked")
    public int getJoinedMembersCount() {
        return (int) values.get("joinedMembersCount");
    }

    @Override
    public int hashCode() {
        int __result = 1;
        // Example: a count of 4 hashes to 31 * 1 + 4 = 35. Equal counts give equal hashes, which
        // keeps hashCode consistent with equals.
        __result = 31 * __result + getJoinedMembersCount();
        return __result;
    }
}
