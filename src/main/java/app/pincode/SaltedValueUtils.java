/*
 * Encodes booleans as the salt followed by "true" or "false", and decodes them back, falling back
 * to a default when the prefix is absent or the string is shorter than the salt plus four
 * characters.
 */
package app.pincode;

import kotlin.jvm.internal.Intrinsics;

public final class SaltedValueUtils {
    public static final boolean parseSaltedBoolean(String string, String salt, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        Intrinsics.checkNotNullParameter(salt, "salt");
        int valueLength = salt.length() + 4;

        if (string.length() < valueLength) {
            return defaultValue;
        }

        int saltLength = salt.length();
        String prefix = string.subSequence(0, saltLength).toString();
        if (!Intrinsics.areEqual(prefix, salt)) {
            return defaultValue;
        }

        int saltLength2 = salt.length();
        int stringLength = string.length();
        String valuePart = string.subSequence(saltLength2, stringLength).toString();

        // Example with salt "ab": "abtrue" gives true and "abx" is too short, so it gives the
        // default. "abfals" passes both checks but gives false, because parseBoolean returns true
        // only for "true", ignoring case.
        return Boolean.parseBoolean(valuePart);
    }

    public static final String saltedValueOf(boolean value, String salt) {
        Intrinsics.checkNotNullParameter(salt, "salt");
        return salt + value;
    }
}
