/*
 * Carries the navigation arguments for a destination that needs one non-null
 * CreateTeamTrialSharingData value. The constructor is private, so instances come only from
 * fromBundle, which checks the value and stores it in a map under "sharingData". getSharingData
 * reads it back with a cast, and equals, hashCode and toString all derive from that one value.
 */
package app.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixAccountArgs implements NavArgs {
    /**
     * Maps each argument name to its value. It is written only inside fromBundle, so after
     * construction it always holds exactly the "sharingData" entry.
     */
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    private CreateIxteLixAccountArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CreateIxteLixAccountArgs fromBundle(Bundle bundle) {
        CreateIxteLixAccountArgs __result = new CreateIxteLixAccountArgs();
        // The bundle has to be given this class's loader before reading, so that it can recreate
        // application classes such as CreateTeamTrialSharingData when it unparcels.
        bundle.setClassLoader(CreateIxteLixAccountArgs.class.getClassLoader());
        if (bundle.containsKey("sharingData")) {
            // The type must be Parcelable or Serializable to travel in a Bundle. If it is neither,
            // a present key still ends in UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(CreateTeamTrialSharingData.class) || Serializable.class.isAssignableFrom(CreateTeamTrialSharingData.class)) {
                CreateTeamTrialSharingData sharingData = (CreateTeamTrialSharingData) bundle.get("sharingData");
                // A key that is present but mapped to null is rejected just like a missing key, so
                // getSharingData never returns null on an instance built here.
                if (sharingData == null) {
                    throw new IllegalArgumentException("Argument \"sharingData\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("sharingData", sharingData);
            } else {
                throw new UnsupportedOperationException(CreateTeamTrialSharingData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"sharingData\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public CreateTeamTrialSharingData getSharingData() {
        return (CreateTeamTrialSharingData) arguments.get("sharingData");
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
        CreateIxteLixAccountArgs that = (CreateIxteLixAccountArgs) object;
        // Checks key presence before the values, so an instance holding the key never equals one
        // without it, even when both getters would return null.
        if (arguments.containsKey("sharingData") != that.arguments.containsKey("sharingData")) {
            return false;
        }
        if (getSharingData() != null ? !getSharingData().equals(that.getSharingData()) : that.getSharingData() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts from 1 and folds in the value's hash: a value hashing to 10 gives 31 * 1 + 10 =
        // 41, and a null value gives 31.
        result = 31 * result + (getSharingData() != null ? getSharingData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateIxteLixAccountArgs{"
                + "sharingData=" + getSharingData()
                + "}";
    }
}
