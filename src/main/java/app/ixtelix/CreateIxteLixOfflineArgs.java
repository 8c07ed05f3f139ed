/*
 * Carries a single required CreateTeamTrialFailedRequest value for the offline-state destination.
 * fromBundle rejects a missing key or a null value with IllegalArgumentException, and rejects a
 * non-parcelable, non-serializable type with UnsupportedOperationException. It stores the request
 * in a map that getLastFailedRequest reads back. Equality, hashing and printing use only this
 * value, so two args are equal exactly when their requests are equal.
 */
package app.ixtelix;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest;

import java.io.Serializable;
import java.util.HashMap;

public class CreateIxteLixOfflineArgs implements NavArgs {
    /**
     * Written only by fromBundle, which stores "lastFailedRequest" or throws, so every existing
     * instance holds that entry.
     */
    private final HashMap arguments = new HashMap();

    private CreateIxteLixOfflineArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CreateIxteLixOfflineArgs fromBundle(Bundle bundle) {
        CreateIxteLixOfflineArgs __result = new CreateIxteLixOfflineArgs();
        // The loader must be set before bundle.get, so that the request object can be recreated
        // from its parcel.
        bundle.setClassLoader(CreateIxteLixOfflineArgs.class.getClassLoader());
        if (bundle.containsKey("lastFailedRequest")) {
            // Runtime check of the declared type; if the class implemented neither interface, even
            // a present key would fail here.
            if (Parcelable.class.isAssignableFrom(CreateTeamTrialFailedRequest.class) || Serializable.class.isAssignableFrom(CreateTeamTrialFailedRequest.class)) {
                CreateTeamTrialFailedRequest lastFailedRequest = (CreateTeamTrialFailedRequest) bundle.get("lastFailedRequest");
                // Stops a key mapped to null from producing an instance whose getter returns null.
                if (lastFailedRequest == null) {
                    throw new IllegalArgumentException("Argument \"lastFailedRequest\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("lastFailedRequest", lastFailedRequest);
            } else {
                throw new UnsupportedOperationException(CreateTeamTrialFailedRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"lastFailedRequest\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public CreateTeamTrialFailedRequest getLastFailedRequest() {
        return (CreateTeamTrialFailedRequest) arguments.get("lastFailedRequest");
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
        CreateIxteLixOfflineArgs that = (CreateIxteLixOfflineArgs) object;
        // The presence check guards against one map lacking the key when both getters would return
        // null; it is followed by a null-safe equals on the request.
        if (arguments.containsKey("lastFailedRequest") != that.arguments.containsKey("lastFailedRequest")) {
            return false;
        }
        if (getLastFailedRequest() != null ? !getLastFailedRequest().equals(that.getLastFailedRequest()) : that.getLastFailedRequest() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The result is 31 plus the request's hash, or just 31 when the request is null.
        result = 31 * result + (getLastFailedRequest() != null ? getLastFailedRequest().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateIxteLixOfflineArgs{"
                + "lastFailedRequest=" + getLastFailedRequest()
                + "}";
    }
}
