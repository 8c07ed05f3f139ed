/*
 * Carries the loading screen's navigation arguments: toBundle writes the three values under fixed
 * keys and fromBundle reads them back, so the two must use the same keys. email and password may
 * be null, while sharingData must be present.
 */
package ixtelix;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData;

/**
 * The loading screen's arguments: the email and password of the account to sign up (null when
 * signed in already) and the required sharingData.
 */
public class CreateIxteLixLoadingArgs implements NavArgs {
    private final String email;
    private final String password;
    private final CreateTeamTrialSharingData sharingData;

    private CreateIxteLixLoadingArgs(String email, String password, CreateTeamTrialSharingData sharingData) {
        this.email = email;
        this.password = password;
        this.sharingData = sharingData;
    }

    public static CreateIxteLixLoadingArgs fromBundle(Bundle bundle) {
        // Sets the class loader before reading, so that the Serializable sharingData can be
        // restored from the bundle.
        bundle.setClassLoader(CreateIxteLixLoadingArgs.class.getClassLoader());
        CreateTeamTrialSharingData sharingData = (CreateTeamTrialSharingData) bundle.getSerializable("sharingData");
        // A bundle without sharingData fails here with IllegalArgumentException. email and
        // password are taken as they are and come back null when absent.
        if (sharingData == null) {
            throw new IllegalArgumentException("Required argument \"sharingData\" is missing and does not have an android:defaultValue");
        }
        return new CreateIxteLixLoadingArgs(bundle.getString("email"), bundle.getString("password"), sharingData);
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public CreateTeamTrialSharingData getSharingData() {
        return sharingData;
    }

    /** The bundle these arguments are read from. */
    public static Bundle toBundle(String email, String password, CreateTeamTrialSharingData sharingData) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("password", password);
        // toBundle does not check sharingData; a null passes here and only fails later in
        // fromBundle.
        bundle.putSerializable("sharingData", sharingData);
        return bundle;
    }
}
