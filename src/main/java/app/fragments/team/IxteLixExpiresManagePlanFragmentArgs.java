/*
 * Reads the one required argument of the manage-plan screen, the day count stored under
 * "days_until_expires", from a navigation Bundle and wraps it. equals, hashCode and toString are
 * then based on that value. fromBundle is the only way to get an instance.
 */
package app.fragments.team;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IxteLixExpiresManagePlanFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private IxteLixExpiresManagePlanFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static IxteLixExpiresManagePlanFragmentArgs fromBundle(Bundle bundle) {
    IxteLixExpiresManagePlanFragmentArgs __result = new IxteLixExpiresManagePlanFragmentArgs();
    bundle.setClassLoader(IxteLixExpiresManagePlanFragmentArgs.class.getClassLoader());
    // If the key is absent, fromBundle throws IllegalArgumentException instead of falling back to
    // 0. Any long value is accepted, including zero and negatives.
    if (bundle.containsKey("days_until_expires")) {
      long daysUntilExpires;
      daysUntilExpires = bundle.getLong("days_until_expires");
      __result.arguments.put("days_until_expires", daysUntilExpires);
    } else {
      throw new IllegalArgumentException("Required argument \"days_until_expires\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getDaysUntilExpires() {
    // The cast cannot hit null, because fromBundle always stores this key before it returns an
    // instance.
    return (long) arguments.get("days_until_expires");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    IxteLixExpiresManagePlanFragmentArgs that = (IxteLixExpiresManagePlanFragmentArgs) object;
    if (arguments.containsKey("days_until_expires") != that.arguments.containsKey("days_until_expires")) {
      return false;
    }
    if (getDaysUntilExpires() != that.getDaysUntilExpires()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit value into 32 bits, the same way Long.hashCode does. Example: 3 gives 3 ^ 0
    // = 3, so the result is 31*1+3 = 34.
    result = 31 * result + (int)(getDaysUntilExpires() ^ (getDaysUntilExpires() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "IxteLixExpiresManagePlanFragmentArgs{"
        + "daysUntilExpires=" + getDaysUntilExpires()
        + "}";
  }
}
