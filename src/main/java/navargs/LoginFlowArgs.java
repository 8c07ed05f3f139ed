/*
 * Keeps its own copy of a bundle and reads each argument from it on demand. fromBundle checks the
 * three required keys. Builder sets those keys through its constructor and adds the optional ones.
 * Both paths copy the bundle, so later changes to the caller's bundle or to the builder do not
 * reach a built instance.
 */
package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the login flow (LoginActivity's graph), which are those of its start screen, the
 * sign-up chooser: the required "featureType", "needSyncKeysAndPasswords" and
 * "needCreateTrialAccount", the optional "showOnboarding" (default true) and "requestFeature"
 * (default 0).
 */
public class LoginFlowArgs implements NavArgs {
  private final Bundle arguments;

  private LoginFlowArgs(Bundle arguments) {
    this.arguments = arguments;
  }

  public static LoginFlowArgs fromBundle(Bundle bundle) {
    // The class loader is set before any lookup so values in the bundle can be unparceled with the
    // app's classes.
    bundle.setClassLoader(LoginFlowArgs.class.getClassLoader());
    // Only presence is checked. A required key holding a value of the wrong type reads back as 0
    // or false from the getters.
    for (String key : new String[] {"featureType", "needSyncKeysAndPasswords", "needCreateTrialAccount"}) {
      if (!bundle.containsKey(key)) {
        throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
      }
    }
    return new LoginFlowArgs(new Bundle(bundle));
  }

  public int getFeatureType() {
    return arguments.getInt("featureType");
  }

  public boolean getNeedSyncKeysAndPasswords() {
    return arguments.getBoolean("needSyncKeysAndPasswords");
  }

  public boolean getNeedCreateTrialAccount() {
    return arguments.getBoolean("needCreateTrialAccount");
  }

  /**
   * When the key is absent the result is true, so onboarding shows unless a caller turns it off.
   */
  public boolean getShowOnboarding() {
    return arguments.getBoolean("showOnboarding", true);
  }

  public int getRequestFeature() {
    return arguments.getInt("requestFeature", 0);
  }

  /**
   * Returns a copy, so a caller editing the result cannot change this instance.
   */
  public Bundle toBundle() {
    return new Bundle(arguments);
  }

  public static class Builder {
    private final Bundle arguments = new Bundle();

    public Builder(int featureType, boolean needSyncKeysAndPasswords, boolean needCreateTrialAccount) {
      arguments.putInt("featureType", featureType);
      arguments.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      arguments.putBoolean("needCreateTrialAccount", needCreateTrialAccount);
    }

    public Builder setShowOnboarding(boolean showOnboarding) {
      arguments.putBoolean("showOnboarding", showOnboarding);
      return this;
    }

    public Builder setRequestFeature(int requestFeature) {
      arguments.putInt("requestFeature", requestFeature);
      return this;
    }

    public LoginFlowArgs build() {
      return new LoginFlowArgs(new Bundle(arguments));
    }
  }
}
