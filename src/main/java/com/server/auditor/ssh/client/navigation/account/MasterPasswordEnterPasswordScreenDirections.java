/*
 * Navigation directions for leaving the master-password step. A static factory builds an action
 * object. NavController reads the action's id and its argument bundle to open the two-factor step
 * with both values.
 */
package com.server.auditor.ssh.client.navigation.account;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;

/**
 * Navigation actions leaving the master-password password step.
 */
public class MasterPasswordEnterPasswordScreenDirections {
  /**
   * No instances; only the static factory is used.
   */
  private MasterPasswordEnterPasswordScreenDirections() {
  }

  @NonNull
  public static ActionToTwoFactorVerification actionToTwoFactorVerification(
      @NonNull EmailAuthentication emailAuthentication, @NonNull String encodedPassword) {
    return new ActionToTwoFactorVerification(emailAuthentication, encodedPassword);
  }

  /** Carries "emailAuthentication" and "encodedPassword" to the two-factor code step. */
  public static class ActionToTwoFactorVerification implements NavDirections {
    private final EmailAuthentication emailAuthentication;
    private final String encodedPassword;

    private ActionToTwoFactorVerification(EmailAuthentication emailAuthentication,
        String encodedPassword) {
      this.emailAuthentication = emailAuthentication;
      this.encodedPassword = encodedPassword;
    }

    @Override
    public int getActionId() {
      return R.id.action_masterPasswordEnterPasswordScreen_to_twoFactorVerification;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Each call builds a new bundle. The receiving step must read the keys "emailAuthentication"
      // and "encodedPassword" exactly as written here.
      Bundle result = new Bundle();
      result.putSerializable("emailAuthentication", emailAuthentication);
      result.putString("encodedPassword", encodedPassword);
      return result;
    }
  }
}
