/*
 * Static factories build NavDirections for the two welcome-screen actions. Both return one
 * ChooserAction type that differs only in its action id, and the arguments are packed into a
 * Bundle when navigation asks for them.
 */
package com.server.auditor.ssh.client.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation actions leaving the welcome slides for the sign-in and sign-up choosers.
 */
public class WelcomeScreenDirections {
  /**
   * Private, so the class serves only as a holder for the static factories.
   */
  private WelcomeScreenDirections() {
  }

  @NonNull
  public static ChooserAction actionWelcomeScreenToSignInChooser(int featureType,
      boolean needSyncKeysAndPasswords, boolean needCreateTrialAccount) {
    return new ChooserAction(R.id.action_welcomeScreen_to_signInChooser, featureType,
        needSyncKeysAndPasswords, needCreateTrialAccount);
  }

  @NonNull
  public static ChooserAction actionWelcomeScreenToSignUpChooser(int featureType,
      boolean needSyncKeysAndPasswords, boolean needCreateTrialAccount) {
    // Same arguments as the sign-in factory; only the action id differs.
    return new ChooserAction(R.id.action_welcomeScreen_to_signUpChooser, featureType,
        needSyncKeysAndPasswords, needCreateTrialAccount);
  }

  /** Carries "featureType", "needSyncKeysAndPasswords" and "needCreateTrialAccount". */
  public static class ChooserAction implements NavDirections {
    private final int actionId;
    private final int featureType;
    private final boolean needSyncKeysAndPasswords;
    private final boolean needCreateTrialAccount;

    /**
     * Private, so instances come only from the two factories with a known action id.
     */
    private ChooserAction(int actionId, int featureType, boolean needSyncKeysAndPasswords,
        boolean needCreateTrialAccount) {
      this.actionId = actionId;
      this.featureType = featureType;
      this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
      this.needCreateTrialAccount = needCreateTrialAccount;
    }

    @Override
    public int getActionId() {
      return actionId;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call. Its keys must match the argument names the destination
      // reads.
      Bundle result = new Bundle();
      result.putInt("featureType", featureType);
      result.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      result.putBoolean("needCreateTrialAccount", needCreateTrialAccount);
      return result;
    }
  }
}
