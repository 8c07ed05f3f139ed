/*
 * Builds the navigation actions that lead away from the sign-in chooser screen. Destinations that
 * take no arguments get an ActionOnlyNavDirections holding only the action id. The other
 * destinations get a nested NavDirections class, which stores its arguments in a HashMap keyed by
 * argument name and copies them into a Bundle when getArguments is called. Those classes base
 * equals and hashCode on the argument values plus the action id, so two actions built from equal
 * values compare equal.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import java.io.Serializable;
import java.util.HashMap;

public class LoginRegistrationFragmentDirections {
  /**
   * Only the action id is carried, so getArguments on the result yields an empty Bundle.
   */
  public static NavDirections actionSignInChooserScreenToSignInEnterEmailScreen() {
    return new ActionOnlyNavDirections(R.id.action_signInChooserScreen_to_signInEnterEmailScreen);
  }

  /**
   * The two booleans come in the order needCreateTrialAccount then needSyncKeysAndPasswords, the
   * reverse of the sign-up chooser factory below. Callers must match each order, since swapped
   * booleans still compile.
   */
  public static ActionSignInChooserScreenToSetupPasswordToSignUpScreen actionSignInChooserScreenToSetupPasswordToSignUpScreen(
      int featureType, AuthenticationModel authenticationModel,
      boolean needCreateTrialAccount, boolean needSyncKeysAndPasswords) {
    return new ActionSignInChooserScreenToSetupPasswordToSignUpScreen(featureType, authenticationModel, needCreateTrialAccount, needSyncKeysAndPasswords);
  }

  public static ActionSignInChooserScreenToSignUpChooserScreen actionSignInChooserScreenToSignUpChooserScreen(
      int featureType, boolean needSyncKeysAndPasswords, boolean needCreateTrialAccount) {
    // Here needSyncKeysAndPasswords comes before needCreateTrialAccount.
    return new ActionSignInChooserScreenToSignUpChooserScreen(featureType, needSyncKeysAndPasswords, needCreateTrialAccount);
  }

  public static ActionSignInChooserScreenToUnlockYourTermiusVaultScreen actionSignInChooserScreenToUnlockYourTermiusVaultScreen(
      AuthenticationModel authenticationModel) {
    // A null authenticationModel makes the constructor throw IllegalArgumentException, so no
    // action object is returned.
    return new ActionSignInChooserScreenToUnlockYourTermiusVaultScreen(authenticationModel);
  }

  public static NavDirections actionSignInChooserScreenToEnterpriseSingleSignOnEnterEmailScreen(
      ) {
    return new ActionOnlyNavDirections(R.id.action_signInChooserScreen_to_enterpriseSingleSignOnEnterEmailScreen);
  }

  /**
   * Carries the feature type and two flags to the sign-up chooser screen.
   */
  public static class ActionSignInChooserScreenToSignUpChooserScreen implements NavDirections {
    /**
     * A raw map that holds boxed Integer and Boolean values. The key strings must match the names
     * the destination reads from the Bundle.
     */
    private final HashMap arguments = new HashMap();

    /**
     * The constructor is private, so only the factory above creates this class, and it always
     * stores all three keys. That means the containsKey checks below are always true for instances
     * built this way.
     */
    private ActionSignInChooserScreenToSignUpChooserScreen(int featureType,
        boolean needSyncKeysAndPasswords, boolean needCreateTrialAccount) {
      this.arguments.put("featureType", featureType);
      this.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      this.arguments.put("needCreateTrialAccount", needCreateTrialAccount);
    }

    @Override
    public int getActionId() {
      return R.id.action_signInChooserScreen_to_signUpChooserScreen;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("featureType")) {
        // Each value is unboxed from the map and written with the typed Bundle method under the
        // same key.
        int featureType = (int) arguments.get("featureType");
        __result.putInt("featureType", featureType);
      }
      if (arguments.containsKey("needSyncKeysAndPasswords")) {
        boolean needSyncKeysAndPasswords = (boolean) arguments.get("needSyncKeysAndPasswords");
        __result.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      }
      if (arguments.containsKey("needCreateTrialAccount")) {
        boolean needCreateTrialAccount = (boolean) arguments.get("needCreateTrialAccount");
        __result.putBoolean("needCreateTrialAccount", needCreateTrialAccount);
      }
      return __result;
    }

    public int getFeatureType() {
      return (int) arguments.get("featureType");
    }

    public boolean getNeedSyncKeysAndPasswords() {
      return (boolean) arguments.get("needSyncKeysAndPasswords");
    }

    public boolean getNeedCreateTrialAccount() {
      return (boolean) arguments.get("needCreateTrialAccount");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSignInChooserScreenToSignUpChooserScreen that = (ActionSignInChooserScreenToSignUpChooserScreen) object;
      if (arguments.containsKey("featureType") != that.arguments.containsKey("featureType")) {
        return false;
      }
      if (getFeatureType() != that.getFeatureType()) {
        return false;
      }
      if (arguments.containsKey("needSyncKeysAndPasswords") != that.arguments.containsKey("needSyncKeysAndPasswords")) {
        return false;
      }
      if (getNeedSyncKeysAndPasswords() != that.getNeedSyncKeysAndPasswords()) {
        return false;
      }
      if (arguments.containsKey("needCreateTrialAccount") != that.arguments.containsKey("needCreateTrialAccount")) {
        return false;
      }
      if (getNeedCreateTrialAccount() != that.getNeedCreateTrialAccount()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the usual 31-multiplier sum, with booleans counted as 1 or 0 so it agrees with
      // equals. For example, featureType 2 with sync true and trial false gives 1 to 33 to 1024 to
      // 31744, and then 31744 * 31 + the action id.
      int result = 1;
      result = 31 * result + getFeatureType();
      result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
      result = 31 * result + (getNeedCreateTrialAccount() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Produces text such as
      // ActionSignInChooserScreenToSignUpChooserScreen(actionId=…){featureType=2,
      // needSyncKeysAndPasswords=true, needCreateTrialAccount=false}.
      return "ActionSignInChooserScreenToSignUpChooserScreen(actionId=" + getActionId() + "){"
          + "featureType=" + getFeatureType()
          + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
          + ", needCreateTrialAccount=" + getNeedCreateTrialAccount()
          + "}";
    }
  }

  /**
   * Carries the feature type, a non-null AuthenticationModel and two flags to the password setup
   * screen.
   */
  public static class ActionSignInChooserScreenToSetupPasswordToSignUpScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSignInChooserScreenToSetupPasswordToSignUpScreen(int featureType,
        AuthenticationModel authenticationModel, boolean needCreateTrialAccount,
        boolean needSyncKeysAndPasswords) {
      this.arguments.put("featureType", featureType);
      // The null check runs after featureType is stored. The exception abandons the object anyway,
      // so a partly filled map is never seen.
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
      this.arguments.put("needCreateTrialAccount", needCreateTrialAccount);
      this.arguments.put("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
    }

    @Override
    public int getActionId() {
      return R.id.action_signInChooserScreen_to_setupPasswordToSignUpScreen;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("featureType")) {
        int featureType = (int) arguments.get("featureType");
        __result.putInt("featureType", featureType);
      }
      if (arguments.containsKey("authenticationModel")) {
        AuthenticationModel authenticationModel = (AuthenticationModel) arguments.get("authenticationModel");
        // The check is on the declared class AuthenticationModel, not on the stored object. If
        // that class implements Parcelable, the value is put as a Parcelable, and a null also
        // takes this branch because casting null succeeds.
        if (Parcelable.class.isAssignableFrom(AuthenticationModel.class) || authenticationModel == null) {
          __result.putParcelable("authenticationModel", (Parcelable) Parcelable.class.cast(authenticationModel));
        } else if (Serializable.class.isAssignableFrom(AuthenticationModel.class)) {
          __result.putSerializable("authenticationModel", (Serializable) Serializable.class.cast(authenticationModel));
        } else {
          // If neither interface applies, the failure shows up only when the arguments are built,
          // not when the action is created.
          throw new UnsupportedOperationException(AuthenticationModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("needCreateTrialAccount")) {
        boolean needCreateTrialAccount = (boolean) arguments.get("needCreateTrialAccount");
        __result.putBoolean("needCreateTrialAccount", needCreateTrialAccount);
      }
      if (arguments.containsKey("needSyncKeysAndPasswords")) {
        boolean needSyncKeysAndPasswords = (boolean) arguments.get("needSyncKeysAndPasswords");
        __result.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
      }
      return __result;
    }

    public int getFeatureType() {
      return (int) arguments.get("featureType");
    }

    public AuthenticationModel getAuthenticationModel() {
      return (AuthenticationModel) arguments.get("authenticationModel");
    }

    public boolean getNeedCreateTrialAccount() {
      return (boolean) arguments.get("needCreateTrialAccount");
    }

    public boolean getNeedSyncKeysAndPasswords() {
      return (boolean) arguments.get("needSyncKeysAndPasswords");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSignInChooserScreenToSetupPasswordToSignUpScreen that = (ActionSignInChooserScreenToSetupPasswordToSignUpScreen) object;
      if (arguments.containsKey("featureType") != that.arguments.containsKey("featureType")) {
        return false;
      }
      if (getFeatureType() != that.getFeatureType()) {
        return false;
      }
      if (arguments.containsKey("authenticationModel") != that.arguments.containsKey("authenticationModel")) {
        return false;
      }
      // This is a null-safe comparison that relies on AuthenticationModel.equals, so two distinct
      // but equal models make equal actions.
      if (getAuthenticationModel() != null ? !getAuthenticationModel().equals(that.getAuthenticationModel()) : that.getAuthenticationModel() != null) {
        return false;
      }
      if (arguments.containsKey("needCreateTrialAccount") != that.arguments.containsKey("needCreateTrialAccount")) {
        return false;
      }
      if (getNeedCreateTrialAccount() != that.getNeedCreateTrialAccount()) {
        return false;
      }
      if (arguments.containsKey("needSyncKeysAndPasswords") != that.arguments.containsKey("needSyncKeysAndPasswords")) {
        return false;
      }
      if (getNeedSyncKeysAndPasswords() != that.getNeedSyncKeysAndPasswords()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getFeatureType();
      // A null model adds 0, and otherwise the model's own hashCode is used. That stays consistent
      // with equals only if AuthenticationModel keeps its equals and hashCode in step.
      result = 31 * result + (getAuthenticationModel() != null ? getAuthenticationModel().hashCode() : 0);
      result = 31 * result + (getNeedCreateTrialAccount() ? 1 : 0);
      result = 31 * result + (getNeedSyncKeysAndPasswords() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The model is shown through its own toString.
      return "ActionSignInChooserScreenToSetupPasswordToSignUpScreen(actionId=" + getActionId() + "){"
          + "featureType=" + getFeatureType()
          + ", authenticationModel=" + getAuthenticationModel()
          + ", needCreateTrialAccount=" + getNeedCreateTrialAccount()
          + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords()
          + "}";
    }
  }

  /**
   * Carries only a non-null AuthenticationModel to the vault unlock screen.
   */
  public static class ActionSignInChooserScreenToUnlockYourTermiusVaultScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSignInChooserScreenToUnlockYourTermiusVaultScreen(
        AuthenticationModel authenticationModel) {
      // Because of this rejection, getAuthenticationModel on a built instance returns a non-null
      // model.
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
    }

    @Override
    public int getActionId() {
      return R.id.action_signInChooserScreen_to_unlockYourTermiusVaultScreen;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("authenticationModel")) {
        AuthenticationModel authenticationModel = (AuthenticationModel) arguments.get("authenticationModel");
        // The same class-level choice as above: Parcelable first, then Serializable, and otherwise
        // an exception when the Bundle is built.
        if (Parcelable.class.isAssignableFrom(AuthenticationModel.class) || authenticationModel == null) {
          __result.putParcelable("authenticationModel", (Parcelable) Parcelable.class.cast(authenticationModel));
        } else if (Serializable.class.isAssignableFrom(AuthenticationModel.class)) {
          __result.putSerializable("authenticationModel", (Serializable) Serializable.class.cast(authenticationModel));
        } else {
          throw new UnsupportedOperationException(AuthenticationModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    public AuthenticationModel getAuthenticationModel() {
      return (AuthenticationModel) arguments.get("authenticationModel");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSignInChooserScreenToUnlockYourTermiusVaultScreen that = (ActionSignInChooserScreenToUnlockYourTermiusVaultScreen) object;
      if (arguments.containsKey("authenticationModel") != that.arguments.containsKey("authenticationModel")) {
        return false;
      }
      // Equality depends on AuthenticationModel.equals, and the action-id check follows.
      if (getAuthenticationModel() != null ? !getAuthenticationModel().equals(that.getAuthenticationModel()) : that.getAuthenticationModel() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For a model with hash h, the result is (31 + h) * 31 + the action id.
      result = 31 * result + (getAuthenticationModel() != null ? getAuthenticationModel().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSignInChooserScreenToUnlockYourTermiusVaultScreen(actionId=" + getActionId() + "){"
          + "authenticationModel=" + getAuthenticationModel()
          + "}";
    }
  }
}
