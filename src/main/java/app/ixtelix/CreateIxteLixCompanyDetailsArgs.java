/*
 * Parses and holds the same four required arguments as the group-choosing args (sharing key, group
 * id, group name key, existing-group flag), this time for the company-details step. fromBundle
 * validates each one in order, throwing IllegalArgumentException on the first absent key or null
 * string, and fills a name-to-value map. The getters cast entries out of that map, and equals,
 * hashCode and toString all walk the four values in the same sequence.
 */
package app.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixCompanyDetailsArgs implements NavArgs {
    /**
     * Filled only by fromBundle, so every instance holds all four entries and the unboxing getters
     * cannot hit a null.
     */
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    private CreateIxteLixCompanyDetailsArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CreateIxteLixCompanyDetailsArgs fromBundle(Bundle bundle) {
        CreateIxteLixCompanyDetailsArgs __result = new CreateIxteLixCompanyDetailsArgs();
        // Gives the bundle this class's loader before any value is read from it.
        bundle.setClassLoader(CreateIxteLixCompanyDetailsArgs.class.getClassLoader());
        if (bundle.containsKey("sharing_key")) {
            String sharingKey;
            // getString returns null both for an absent key and for a stored null; the containsKey
            // check around it separates those two cases so that each gets its own error message.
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
            // Without the containsKey guard, getLong would return 0 for a missing key and hide the
            // omission.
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
            // getBoolean defaults to false, so presence is checked first to make the flag truly
            // required.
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
        return (long) arguments.get("sharingGroupId");
    }

    public String getGroupNameKey() {
        return (String) arguments.get("groupNameKey");
    }

    public boolean isExistingGroupForHost() {
        return (boolean) arguments.get("isExistingGroupForHost");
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
        // Two instances are equal only if all four arguments match, checked in the order key
        // string, id, name key, flag; the first difference returns false.
        CreateIxteLixCompanyDetailsArgs that = (CreateIxteLixCompanyDetailsArgs) object;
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
        // The long id is reduced to an int with the standard high-half XOR: an id of 5 gives 5 ^ 0
        // = 5, and 31 * previous + 5 is carried on to the name-key step.
        result = 31 * result + (int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32));
        result = 31 * result + (getGroupNameKey() != null ? getGroupNameKey().hashCode() : 0);
        // Booleans contribute 1 or 0; the four steps together give 31^4 + 31^3·h(key) + 31^2·h(id)
        // + 31·h(name) + flag.
        result = 31 * result + (isExistingGroupForHost() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateIxteLixCompanyDetailsArgs{"
                + "sharingKey=" + getSharingKey()
                + ", sharingGroupId=" + getSharingGroupId()
                + ", groupNameKey=" + getGroupNameKey()
                + ", isExistingGroupForHost=" + isExistingGroupForHost()
                + "}";
    }
}
