/*
 * Reads the email step's one argument from a navigation bundle and keeps it unchanged. fromBundle
 * is the only way to build one, and it rejects a bundle without the key as well as one whose value
 * is null.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the master-password email step: the required, non-null "email".
 */
public class MasterPasswordEnterEmailScreenArgs implements NavArgs {
  private final String email;

  private MasterPasswordEnterEmailScreenArgs(String email) {
    this.email = email;
  }

  public static MasterPasswordEnterEmailScreenArgs fromBundle(Bundle bundle) {
    bundle.setClassLoader(MasterPasswordEnterEmailScreenArgs.class.getClassLoader());
    if (!bundle.containsKey("email")) {
      throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
    }
    String email = bundle.getString("email");
    // A key that is present with a null value passes the key check above, so it needs its own
    // check here.
    if (email == null) {
      throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
    }
    return new MasterPasswordEnterEmailScreenArgs(email);
  }

  public String getEmail() {
    return email;
  }
}
