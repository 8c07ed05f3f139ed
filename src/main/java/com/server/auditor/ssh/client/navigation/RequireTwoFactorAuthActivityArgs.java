/*
 * Holds the one action string that RequireTwoFactorAuthActivity hands to its flow. fromBundle
 * rejects a bundle without the key but keeps a null value, and the Builder makes one with no check
 * at all. toBundle writes the action back under the same key.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of RequireTwoFactorAuthActivity: the required "action" (actionTwoFactorEnable or
 * actionTwoFactorDisable).
 */
public class RequireTwoFactorAuthActivityArgs implements NavArgs {
  private final String action;

  private RequireTwoFactorAuthActivityArgs(String action) {
    this.action = action;
  }

  public static RequireTwoFactorAuthActivityArgs fromBundle(Bundle bundle) {
    if (!bundle.containsKey("action")) {
      throw new IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue");
    }
    return new RequireTwoFactorAuthActivityArgs(bundle.getString("action"));
  }

  public String getAction() {
    return action;
  }

  /**
   * The activity passes this new bundle to the graph, not its intent extras, so the action is the
   * only value that reaches the flow.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    return bundle;
  }

  public static class Builder {
    private final String action;

    public Builder(String action) {
      this.action = action;
    }

    public RequireTwoFactorAuthActivityArgs build() {
      return new RequireTwoFactorAuthActivityArgs(action);
    }
  }
}
