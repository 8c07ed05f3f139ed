/*
 * Reads the model from a navigation bundle once and keeps it. A bundle where the model is absent
 * or null is rejected, which is what lets getAuthenticationModel be marked non-null.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.account.AuthenticationModel;

/**
 * Arguments of the master-password password step: the required, non-null "authenticationModel".
 */
public class MasterPasswordEnterPasswordScreenArgs implements NavArgs {
  private final AuthenticationModel authenticationModel;

  private MasterPasswordEnterPasswordScreenArgs(AuthenticationModel authenticationModel) {
    this.authenticationModel = authenticationModel;
  }

  @NonNull
  public static MasterPasswordEnterPasswordScreenArgs fromBundle(@NonNull Bundle bundle) {
    // The class loader is set first so the stored model can be read back with the app's classes.
    bundle.setClassLoader(MasterPasswordEnterPasswordScreenArgs.class.getClassLoader());
    // A value of another type fails here with ClassCastException rather than with the
    // missing-argument error.
    AuthenticationModel model = (AuthenticationModel) bundle.getSerializable("authenticationModel");
    if (model == null) {
      throw new IllegalArgumentException("Required argument \"authenticationModel\" is missing or null");
    }
    return new MasterPasswordEnterPasswordScreenArgs(model);
  }

  @NonNull
  public AuthenticationModel getAuthenticationModel() {
    return authenticationModel;
  }
}
