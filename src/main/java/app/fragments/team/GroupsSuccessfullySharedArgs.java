/*
 * Reads and checks the two required arguments for the groups-shared screen from a navigation
 * Bundle. The values are then exposed through typed getters, and value-based equals, hashCode and
 * toString are provided over them. An instance can only be created by fromBundle, and fromBundle
 * stores both keys before it returns. So every getter finds its key, and an unboxing cast never
 * meets null.
 */
package app.fragments.team;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the groups-shared screen. Keys are camelCase, unlike the snake_case keys of
 * IxteLixExpiresShareGroupFragmentArgs, so one screen's bundle does not satisfy the other.
 */
public class GroupsSuccessfullySharedArgs implements NavArgs {
  /**
   * Stores values under their Bundle key names and holds boxed values of mixed types, so each
   * getter casts back to its own type.
   */
  private final HashMap arguments = new HashMap();

  private GroupsSuccessfullySharedArgs() {
  }

  @SuppressWarnings("unchecked")
  public static GroupsSuccessfullySharedArgs fromBundle(Bundle bundle) {
    GroupsSuccessfullySharedArgs __result = new GroupsSuccessfullySharedArgs();
    // Sets the class loader before any value is read, so that lazily unparcelled contents are
    // resolved with this app's loader.
    bundle.setClassLoader(GroupsSuccessfullySharedArgs.class.getClassLoader());
    // A missing key throws at once, because no default value exists. The first absent key is the
    // one reported.
    if (bundle.containsKey("isNeedInviteMembers")) {
      boolean isNeedInviteMembers;
      isNeedInviteMembers = bundle.getBoolean("isNeedInviteMembers");
      __result.arguments.put("isNeedInviteMembers", isNeedInviteMembers);
    } else {
      throw new IllegalArgumentException("Required argument \"isNeedInviteMembers\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("sharedGroupsIds")) {
      long[] sharedGroupsIds;
      sharedGroupsIds = bundle.getLongArray("sharedGroupsIds");
      // A key that is present but maps to null is rejected too, so getSharedGroupsIds never
      // returns null for an instance built here.
      if (sharedGroupsIds == null) {
        throw new IllegalArgumentException("Argument \"sharedGroupsIds\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sharedGroupsIds", sharedGroupsIds);
    } else {
      throw new IllegalArgumentException("Required argument \"sharedGroupsIds\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsNeedInviteMembers() {
    return (boolean) arguments.get("isNeedInviteMembers");
  }

  @SuppressWarnings("unchecked")
  public long[] getSharedGroupsIds() {
    return (long[]) arguments.get("sharedGroupsIds");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GroupsSuccessfullySharedArgs that = (GroupsSuccessfullySharedArgs) object;
    if (arguments.containsKey("isNeedInviteMembers") != that.arguments.containsKey("isNeedInviteMembers")) {
      return false;
    }
    if (getIsNeedInviteMembers() != that.getIsNeedInviteMembers()) {
      return false;
    }
    if (arguments.containsKey("sharedGroupsIds") != that.arguments.containsKey("sharedGroupsIds")) {
      return false;
    }
    if (getSharedGroupsIds() != null ? !getSharedGroupsIds().equals(that.getSharedGroupsIds()) : that.getSharedGroupsIds() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: with true and an array whose Arrays.hashCode is 5, result goes from 1 to 31*1+1=32,
    // then to 32*31+5=997.
    result = 31 * result + (getIsNeedInviteMembers() ? 1 : 0);
    result = 31 * result + java.util.Arrays.hashCode(getSharedGroupsIds());
    return result;
  }

  @Override
  public String toString() {
    return "GroupsSuccessfullySharedArgs{"
        + "isNeedInviteMembers=" + getIsNeedInviteMembers()
        + ", sharedGroupsIds=" + getSharedGroupsIds()
        + "}";
  }
}
