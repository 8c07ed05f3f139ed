/*
 * Carries the one required long group id for the success destination. fromBundle throws
 * IllegalArgumentException if the key is absent, and otherwise stores the id in a map that
 * getSharingGroupId unboxes. equals, hashCode and toString work from that single value.
 */
package app.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CreateIxteLixSuccessArgs implements NavArgs {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    private CreateIxteLixSuccessArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CreateIxteLixSuccessArgs fromBundle(Bundle bundle) {
        CreateIxteLixSuccessArgs __result = new CreateIxteLixSuccessArgs();
        // The loader is set before reading, the same as for the other argument holders here.
        bundle.setClassLoader(CreateIxteLixSuccessArgs.class.getClassLoader());
        // Checks presence because getLong would return 0 for a missing key.
        if (bundle.containsKey("sharingGroupId")) {
            long sharingGroupId;
            sharingGroupId = bundle.getLong("sharingGroupId");
            __result.arguments.put("sharingGroupId", sharingGroupId);
        } else {
            throw new IllegalArgumentException("Required argument \"sharingGroupId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public long getSharingGroupId() {
        // Unboxing cannot meet a null, because the only way to build an instance is through
        // fromBundle, which always stores the id.
        return (long) arguments.get("sharingGroupId");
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
        CreateIxteLixSuccessArgs that = (CreateIxteLixSuccessArgs) object;
        if (arguments.containsKey("sharingGroupId") != that.arguments.containsKey("sharingGroupId")) {
            return false;
        }
        if (getSharingGroupId() != that.getSharingGroupId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For an id of 7, the high half is 0, so the fold gives 7 and the result is 31 * 1 + 7 =
        // 38.
        result = 31 * result + (int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "CreateIxteLixSuccessArgs{"
                + "sharingGroupId=" + getSharingGroupId()
                + "}";
    }
}
