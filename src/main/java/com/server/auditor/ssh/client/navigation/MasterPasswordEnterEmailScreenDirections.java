/*
 * Builds the two navigation actions out of the email step. The action to the logout flow carries
 * no arguments. The action to the password step carries the authentication model. That action
 * checks its model when it is made, and it serializes the model into a new bundle each time its
 * arguments are asked for.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.account.AuthenticationModel;

/**
 * Navigation actions leaving the master-password email step.
 */
public class MasterPasswordEnterEmailScreenDirections {
  public static NavDirections actionToAccountLogoutFlow() {
    return new ActionOnlyNavDirections(R.id.action_masterPasswordEnterEmailScreen_to_account_logout_flow);
  }

  public static ActionToPasswordScreen actionToPasswordScreen(AuthenticationModel authenticationModel) {
    return new ActionToPasswordScreen(authenticationModel);
  }

  /** Carries the required, non-null "authenticationModel" to the password step. */
  public static class ActionToPasswordScreen implements NavDirections {
    private final AuthenticationModel authenticationModel;

    private ActionToPasswordScreen(AuthenticationModel authenticationModel) {
      // A null model fails here, when the action is made, not later when it is used to navigate.
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.authenticationModel = authenticationModel;
    }

    @Override
    public int getActionId() {
      return R.id.action_masterPasswordEnterEmailScreen_to_masterPasswordEnterPasswordScreen;
    }

    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      // putSerializable only compiles because AuthenticationModel is Serializable; the password
      // step has to read it back under this same key.
      result.putSerializable("authenticationModel", authenticationModel);
      return result;
    }
  }
}
