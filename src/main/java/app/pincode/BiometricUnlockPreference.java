/*
 * Stores the biometric unlock switch in encrypted key-value storage as the key string followed by
 * true or false, and reads it back through SaltedValueUtils.
 */
package app.pincode;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;

import keyvalue.KeyValueStorage;

import kotlin.text.Charsets;

public final class BiometricUnlockPreference {
    private final KeyValueStorage keyValueStorage;

    public BiometricUnlockPreference(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        this.keyValueStorage = keyValueStorage;
    }

    public final boolean isBiometricUnlockEnabled() {
        String saltedStr = SaltedValueUtils.saltedValueOf(false, "7573655F746F7563685F6964");
        Charset charset = Charsets.UTF_8;
        byte[] saltedBytes = saltedStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");

        // The read default is the salted false value, so a missing entry reads as disabled.
        byte[] storedBytes = keyValueStorage.getEncrypted("7573655F746F7563685F6964", saltedBytes);

        String storedString = new String(storedBytes, charset);
        // A stored value with another prefix, or one too short, also yields false through the
        // default.
        return SaltedValueUtils.parseSaltedBoolean(storedString, "7573655F746F7563685F6964", false);
    }

    public final void setBiometricUnlockEnabled(boolean enabled) {
        String saltedStr = SaltedValueUtils.saltedValueOf(enabled, "7573655F746F7563685F6964");
        keyValueStorage.putEncrypted("7573655F746F7563685F6964", saltedStr.getBytes(Charsets.UTF_8));
    }
}
