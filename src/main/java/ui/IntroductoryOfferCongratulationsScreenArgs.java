/*
 * Reads a screen's navigation arguments from a Bundle. fromBundle is the only way to get an
 * instance, and it either stores a non-null introductory offer value under its key or throws. The
 * getter reads that value back from the map, and equality, hashing and the text form all go
 * through the getter.
 */
package ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted;

import java.io.Serializable;
import java.util.HashMap;

public class IntroductoryOfferCongratulationsScreenArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private IntroductoryOfferCongratulationsScreenArgs() {
    }

    public static IntroductoryOfferCongratulationsScreenArgs fromBundle(Bundle bundle) {
        IntroductoryOfferCongratulationsScreenArgs __result = new IntroductoryOfferCongratulationsScreenArgs();
        // The class loader is set before any read so that a Parcelable value can be rebuilt with
        // this app's classes.
        bundle.setClassLoader(IntroductoryOfferCongratulationsScreenArgs.class.getClassLoader());
        if (bundle.containsKey("introductory_offer_granted")) {
            // Throws when the value type is neither Parcelable nor Serializable, since a Bundle
            // could not have carried it.
            if (!Parcelable.class.isAssignableFrom(IntroductoryOfferGranted.class)
                    && !Serializable.class.isAssignableFrom(IntroductoryOfferGranted.class)) {
                throw new UnsupportedOperationException(IntroductoryOfferGranted.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            IntroductoryOfferGranted introductoryOfferGranted;
            // The key's presence was checked above, so null here means the key was stored with a
            // null value, which is rejected next.
            introductoryOfferGranted = (IntroductoryOfferGranted) bundle.get("introductory_offer_granted");
            if (introductoryOfferGranted == null) {
                throw new IllegalArgumentException("Argument \"introductory_offer_granted\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("introductory_offer_granted", introductoryOfferGranted);
        } else {
            // There is no default value to fall back on, so a missing key fails.
            throw new IllegalArgumentException("Required argument \"introductory_offer_granted\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        IntroductoryOfferCongratulationsScreenArgs that = (IntroductoryOfferCongratulationsScreenArgs) object;
        if (arguments.containsKey("introductory_offer_granted") != that.arguments.containsKey("introductory_offer_granted")) {
            return false;
        }
        // Compares the two values with equals, and two null values count as equal.
        if (getIntroductoryOfferGranted() != null ? !getIntroductoryOfferGranted().equals(that.getIntroductoryOfferGranted()) : that.getIntroductoryOfferGranted() != null) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "IntroductoryOfferCongratulationsScreenArgs{"
                + "introductoryOfferGranted=" + getIntroductoryOfferGranted()
                + "}";
    }

    public IntroductoryOfferGranted getIntroductoryOfferGranted() {
        return (IntroductoryOfferGranted) arguments.get("introductory_offer_granted");
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a value whose hash is h, the result is 31 + h; with no value it is 31.
        result = 31 * result + (getIntroductoryOfferGranted() != null ? getIntroductoryOfferGranted().hashCode() : 0);
        return result;
    }
}
