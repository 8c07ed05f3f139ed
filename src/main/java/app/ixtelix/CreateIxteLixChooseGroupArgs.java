/*
 * Carries four required navigation arguments for the group-choosing step: a sharing key string, a
 * long group id, a group name key string and an existing-group flag. fromBundle reads them in that
 * order, stores each in a map and throws IllegalArgumentException at the first one that is missing
 * or, for the strings, null. The typed getters cast the map entries back, and equals, hashCode and
 * toString compare or print all four in the same order.
 */
package app.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixChooseGroupArgs implements NavArgs {
    /**
     * Keys are the bundle names; "sharing_key" is the only one in snake case, and the getters and
     * equals must use the same spellings.
     */
    private final HashMap arguments = new HashMap();

    private CreateIxteLixChooseGroupArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CreateIxteLixChooseGroupArgs fromBundle(Bundle bundle) {
        CreateIxteLixChooseGroupArgs __result = new CreateIxteLixChooseGroupArgs();
        // The class loader is set before any get call so that the bundle unparcels with this
        // class's loader.
        bundle.setClassLoader(CreateIxteLixChooseGroupArgs.class.getClassLoader());
        // Checks run in a fixed order, so a bundle missing both "sharing_key" and "groupNameKey"
        // reports only "sharing_key".
        if (bundle.containsKey("sharing_key")) {
            String sharingKey;
            sharingKey = bundle.getString("sharing_key");
            if (sharingKey == null) {
                throw new IllegalArgumentException("Argument \"sharing_key\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("sharing_key", sharingKey);
        } else {
            throw new IllegalArgumentException("Required argument \"sharing_key\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("sharingGroupId")) {
            long sharingGroupId;
            // Presence is checked first because getLong returns 0 for an absent key, which would
            // otherwise be indistinguishable from a real id of 0.
            sharingGroupId = bundle.getLong("sharingGroupId");
            __result.arguments.put("sharingGroupId", sharingGroupId);
        } else {
            throw new IllegalArgumentException("Required argument \"sharingGroupId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("groupNameKey")) {
            String groupNameKey;
            groupNameKey = bundle.getString("groupNameKey");
            if (groupNameKey == null) {
                throw new IllegalArgumentException("Argument \"groupNameKey\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("groupNameKey", groupNameKey);
        } else {
            throw new IllegalArgumentException("Required argument \"groupNameKey\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isExistingGroupForHost")) {
            boolean isExistingGroupForHost;
            // As with the id, the containsKey check stops a missing flag from silently reading as
            // false.
            isExistingGroupForHost = bundle.getBoolean("isExistingGroupForHost");
            __result.arguments.put("isExistingGroupForHost", isExistingGroupForHost);
        } else {
            throw new IllegalArgumentException("Required argument \"isExistingGroupForHost\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public String getSharingKey() {
        return (String) arguments.get("sharing_key");
    }

    public long getSharingGroupId() {
        // The stored Long is unboxed on return; this cannot be null here, because fromBundle
        // always stores the id.
        return (long) arguments.get("sharingGroupId");
    }

    public String getGroupNameKey() {
        return (String) arguments.get("groupNameKey");
    }

    public boolean isExistingGroupForHost() {
        return (boolean) arguments.get("isExistingGroupForHost");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        // Each argument is compared in two steps, key presence first and then value. Strings use
        // equals, with null equal only to null, and the primitives use !=.
        CreateIxteLixChooseGroupArgs that = (CreateIxteLixChooseGroupArgs) object;
        if (arguments.containsKey("sharing_key") != that.arguments.containsKey("sharing_key")) {
            return false;
        }
        if (getSharingKey() != null ? !getSharingKey().equals(that.getSharingKey()) : that.getSharingKey() != null) {
            return false;
        }
        if (arguments.containsKey("sharingGroupId") != that.arguments.containsKey("sharingGroupId")) {
            return false;
        }
        if (getSharingGroupId() != that.getSharingGroupId()) {
            return false;
        }
        if (arguments.containsKey("groupNameKey") != that.arguments.containsKey("groupNameKey")) {
            return false;
        }
        if (getGroupNameKey() != null ? !getGroupNameKey().equals(that.getGroupNameKey()) : that.getGroupNameKey() != null) {
            return false;
        }
        if (arguments.containsKey("isExistingGroupForHost") != that.arguments.containsKey("isExistingGroupForHost")) {
            return false;
        }
        if (isExistingGroupForHost() != that.isExistingGroupForHost()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getSharingKey() != null ? getSharingKey().hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half. For example,
        // 0x100000002 XOR 0x1 = 0x100000003, which casts to 3.
        result = 31 * result + (int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32));
        result = 31 * result + (getGroupNameKey() != null ? getGroupNameKey().hashCode() : 0);
        // The flag adds 1 for true and 0 for false, which keeps the hash consistent with the !=
        // comparison in equals.
        result = 31 * result + (isExistingGroupForHost() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateIxteLixChooseGroupArgs{"
                + "sharingKey=" + getSharingKey()
                + ", sharingGroupId=" + getSharingGroupId()
                + ", groupNameKey=" + getGroupNameKey()
                + ", isExistingGroupForHost=" + isExistingGroupForHost()
                + "}";
    }
}
