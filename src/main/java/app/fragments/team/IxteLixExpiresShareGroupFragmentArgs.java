/*
 * Reads the two required arguments of the share-group screen from a navigation Bundle: an invite
 * flag and a day count. Both use snake_case keys. Typed getters, value equality, hashCode and
 * toString are built on the stored pair. Instances come only from fromBundle, which either stores
 * both values or throws.
 */
package app.fragments.team;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IxteLixExpiresShareGroupFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private IxteLixExpiresShareGroupFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static IxteLixExpiresShareGroupFragmentArgs fromBundle(Bundle bundle) {
    IxteLixExpiresShareGroupFragmentArgs __result = new IxteLixExpiresShareGroupFragmentArgs();
    // Sets the loader before the first get call, because the Bundle resolves its contents when it
    // is first accessed.
    bundle.setClassLoader(IxteLixExpiresShareGroupFragmentArgs.class.getClassLoader());
    // The keys are checked in order, so a Bundle missing both reports "is_need_invite_members"
    // first. A Bundle carrying the camelCase "isNeedInviteMembers" fails here.
    if (bundle.containsKey("is_need_invite_members")) {
      boolean isNeedInviteMembers;
      isNeedInviteMembers = bundle.getBoolean("is_need_invite_members");
      __result.arguments.put("is_need_invite_members", isNeedInviteMembers);
    } else {
      throw new IllegalArgumentException("Required argument \"is_need_invite_members\" is missing and does not have an android:defaultValue");
    }
    // A present key is read as a long as is. Zero or negative counts pass unchanged.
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
  public boolean getIsNeedInviteMembers() {
    return (boolean) arguments.get("is_need_invite_members");
  }

  @SuppressWarnings("unchecked")
  public long getDaysUntilExpires() {
    // Unboxing is safe here because the private constructor is only reached through fromBundle,
    // which fills both keys.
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
    IxteLixExpiresShareGroupFragmentArgs that = (IxteLixExpiresShareGroupFragmentArgs) object;
    if (arguments.containsKey("is_need_invite_members") != that.arguments.containsKey("is_need_invite_members")) {
      return false;
    }
    if (getIsNeedInviteMembers() != that.getIsNeedInviteMembers()) {
      return false;
    }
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
    // Example: false with 2 days gives 31*1+0 = 31, then 31*31 + (2 ^ 0) = 963.
    int result = 1;
    result = 31 * result + (getIsNeedInviteMembers() ? 1 : 0);
    result = 31 * result + (int)(getDaysUntilExpires() ^ (getDaysUntilExpires() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "IxteLixExpiresShareGroupFragmentArgs{"
        + "isNeedInviteMembers=" + getIsNeedInviteMembers()
        + ", daysUntilExpires=" + getDaysUntilExpires()
        + "}";
  }
}
