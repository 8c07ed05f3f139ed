/*
 * Decides when the app must show its lock screen, keeping the lock state in encrypted key-value
 * storage under fixed keys. That state is a locked flag stored as a salted boolean, the last
 * unlock time in milliseconds, a lock interval in minutes, and entries for a PIN, a six-length PIN
 * and a pattern. lockIfNeeded reads the flag, interval and last unlock time, then either sets the
 * flag and opens the PIN screen or, through setLockedState, writes the flag as false and stamps
 * the current time. updateUnlockTime and resetEmptyLock refresh the unlock time only while the
 * flag reads false. A secret entry counts as absent when it equals its read default or the hash of
 * its disabled marker.
 */
package app.pincode;

import android.content.Context;
import android.content.Intent;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;

import kotlin.Unit;

import app.utils.AsyncOnlineCheckerKt;

import java.nio.charset.Charset;
import java.util.Arrays;

import nc.HexUtils;

import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.math.NumberUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import keyvalue.KeyValueStorage;

import kotlin.text.Charsets;

public final class PinCodeLockManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Defaults passed to getEncrypted in resetEmptyLock; these three arrays are only read and
     * compared in this class.
     */
    private static final byte[] pinCodeSentinel = {-1, -2, -3};
    /**
     * Defaults for hasPinCode, hasPinCode6 and hasLockPattern; getting one back counts as no lock,
     * the same as the disabled hash.
     */
    private static final byte[] pinCodeEmptyValue = {-1, -1, -1, -1};
    private static final byte[] pinCode6Sentinel = {-1, -2, -3, -3, -2, -1};
    private static final byte[] pinCode6EmptyValue = {-1, -1, -1, -1, -1, -1};
    private static final byte[] lockPatternSentinel = {-2, -1, -3};
    private static final byte[] lockPatternEmptyValue = {-2, -2, -2, -2, -3};

    /**
     * Locks when the stored flag reads true, the lock is forced, or the interval since the last
     * unlock has passed. Every branch ends by writing the flag: true with the PIN screen opened,
     * or false with a fresh unlock time.
     */
    public final void lockIfNeeded(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();

        long currentTime = System.currentTimeMillis();
        Charset charset = Charsets.UTF_8;

        byte[] defaultMinutesBytes = "0".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(defaultMinutesBytes, "this as java.lang.String).getBytes(charset)");
        byte[] storedMinutesBytes = keyValueStorage.getEncrypted("70696E5F636F64655F74696D65", defaultMinutesBytes);
        // A missing or non-numeric value parses as 0; the result goes back to a string so it can
        // be compared with "31" below.
        String storedMinutesStr = String.valueOf(NumberUtils.toLong(new String(storedMinutesBytes, charset), 0L));

        // The flag's salt string is also its storage key, and the read default is the salted true
        // value.
        byte[] saltedBytes = SaltedValueUtils.saltedValueOf(true, "6170705F6C6F636B6564").getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");
        byte[] storedLockedFlagBytes = keyValueStorage.getEncrypted("6170705F6C6F636B6564", saltedBytes);
        // With true as the default, a missing or malformed flag is treated as locked.
        boolean isFlag = SaltedValueUtils.parseSaltedBoolean(new String(storedLockedFlagBytes, charset), "6170705F6C6F636B6564", true);

        byte[] defaultLastUnlockBytes = "0".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(defaultLastUnlockBytes, "this as java.lang.String).getBytes(charset)");
        byte[] storedLastUnlockBytes = keyValueStorage.getEncrypted("6170705F756E6C6F636B5F74696D65", defaultLastUnlockBytes);
        // Epoch milliseconds as written from System.currentTimeMillis by setLockedState and
        // updateUnlockTime; an unparsable value reads as 0.
        long lastUnlockValue = NumberUtils.toLong(new String(storedLastUnlockBytes, charset), 0L);

        int lockIntervalMinutesValue = Integer.valueOf(storedMinutesStr).intValue();
        // Done in long arithmetic, so large minute counts do not wrap. Example: 5 minutes and a
        // last unlock at 1,000,000 give 1,300,000, so locking starts at any currentTime of
        // 1,300,000 or later; 0 minutes lets any time at or after the last unlock qualify.
        long effectiveLockInterval = lockIntervalMinutesValue * 60_000L;
        long timeWithInterval = lastUnlockValue + effectiveLockInterval;

        // Runs for logged-in users with sync enabled, whatever the lock outcome; its result only
        // starts a sync or reports offline.
        if (TermiusStorage.getInstance().isLoggedIn() && TermiusStorage.getInstance().isSyncEnabled()) {
            AsyncOnlineCheckerKt.asyncOnlineChecker(LockSyncCallback.INSTANCE);
        }

        if (isFlag || TermiusApplication.isLockForced() || currentTime >= timeWithInterval) {
            Intrinsics.checkNotNullExpressionValue(keyValueStorage, "keyValueStorage");

            // With no secret set there is nothing to unlock with, so a qualifying condition only
            // rewrites the flag to false and stamps the time.
            if (hasAnyLockSet(keyValueStorage)) {
                // An interval stored as 31 does not open the PIN screen here; it takes the same
                // path as having no lock.
                if (Intrinsics.areEqual(storedMinutesStr, "31")) {
                    setLockedState(keyValueStorage);
                } else {
                    lockAndOpenPinScreen(keyValueStorage, context);
                }
            } else {
                setLockedState(keyValueStorage);
            }
        } else {
            setLockedState(keyValueStorage);
        }
    }

    /**
     * True when at least one of the three secret entries holds something other than its empty
     * default or its disabled hash.
     */
    public final boolean hasAnyLockSet(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        return hasPinCode(keyValueStorage) || hasPinCode6(keyValueStorage) || hasLockPattern(keyValueStorage);
    }

    /**
     * While the flag reads false, the current time becomes the last unlock time, pushing the
     * interval deadline forward. A true or unreadable flag instead runs the full lockIfNeeded
     * check.
     */
    public final void updateUnlockTime(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        String saltedStr = SaltedValueUtils.saltedValueOf(true, "6170705F6C6F636B6564");
        Charset charset = Charsets.UTF_8;

        byte[] saltedBytes = saltedStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");

        byte[] storedBytes = keyValueStorage.getEncrypted("6170705F6C6F636B6564", saltedBytes);
        String storedString = new String(storedBytes, charset);

        if (!SaltedValueUtils.parseSaltedBoolean(storedString, "6170705F6C6F636B6564", true)) {
            String currentTimeStr = String.valueOf(System.currentTimeMillis());
            byte[] currentTimeBytes = currentTimeStr.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(currentTimeBytes, "this as java.lang.String).getBytes(charset)");

            keyValueStorage.putEncrypted("6170705F756E6C6F636B5F74696D65", currentTimeBytes);
        } else {
            lockIfNeeded(context);
        }
    }

    /**
     * Returns without writing only when all three secrets hold their disabled hashes, checked in
     * the order PIN, six-length PIN, pattern, with the first mismatch skipping the rest. In any
     * other case it stamps the current unlock time, but only if the flag reads false.
     */
    public final void resetEmptyLock(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        Charset charset = Charsets.UTF_8;

        // A missing entry returns pinCodeSentinel here, not pinCodeEmptyValue, and those bytes are
        // what get compared with the disabled hash.
        byte[] storedPinBytes = keyValueStorage.getEncrypted("70696E5F73637265656E5F696E74656E745F636F6465", pinCodeSentinel);
        String pinHashStr = HexUtils.getSHA256("disabled_pin_code");
        Intrinsics.checkNotNullExpressionValue(pinHashStr, "getSHA256(pinCodeEmptyValue)");
        byte[] pinHashBytes = pinHashStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(pinHashBytes, "this as java.lang.String).getBytes(charset)");

        if (Arrays.equals(storedPinBytes, pinHashBytes)) {
            byte[] storedPinCode6Bytes = keyValueStorage.getEncrypted("365F6C656E6774685F70696E5F636F6465", pinCode6Sentinel);
            String pin6HashStr = HexUtils.getSHA256("disabled_pin_code_6_length");
            Intrinsics.checkNotNullExpressionValue(pin6HashStr, "getSHA256(pinCode6EmptyValue)");
            byte[] pin6HashBytes = pin6HashStr.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(pin6HashBytes, "this as java.lang.String).getBytes(charset)");

            if (Arrays.equals(storedPinCode6Bytes, pin6HashBytes)) {
                byte[] storedPatternBytes = keyValueStorage.getEncrypted("70696E5F73637265656E5F6C6F636B5F636F6465", lockPatternSentinel);
                // The pattern marker is hashed with SHA-1, unlike the two PIN markers, which use
                // SHA-256; hasLockPattern makes the same choice.
                String patternHashStr = HexUtils.getSHA1("disabled_lock_pattern");
                Intrinsics.checkNotNullExpressionValue(patternHashStr, "getSHA1(lockPatternEmptyValue)");
                byte[] patternHashBytes = patternHashStr.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(patternHashBytes, "this as java.lang.String).getBytes(charset)");

                if (Arrays.equals(storedPatternBytes, patternHashBytes)) {
                    return;
                }
            }
        }

        String saltedStr = SaltedValueUtils.saltedValueOf(true, "6170705F6C6F636B6564");
        byte[] saltedBytes = saltedStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");
        byte[] storedFlagBytes = keyValueStorage.getEncrypted("6170705F6C6F636B6564", saltedBytes);
        String storedFlagString = new String(storedFlagBytes, charset);

        if (!SaltedValueUtils.parseSaltedBoolean(storedFlagString, "6170705F6C6F636B6564", true)) {
            String currentTimeStr = String.valueOf(System.currentTimeMillis());
            byte[] currentTimeBytes = currentTimeStr.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(currentTimeBytes, "this as java.lang.String).getBytes(charset)");
            keyValueStorage.putEncrypted("6170705F756E6C6F636B5F74696D65", currentTimeBytes);
        }
    }

    /**
     * Writes the flag as true before starting the PIN screen, so the flag already reads locked
     * while that screen is showing.
     */
    private final void lockAndOpenPinScreen(KeyValueStorage keyValueStorage, Context context) {
        String saltedStr = SaltedValueUtils.saltedValueOf(true, "6170705F6C6F636B6564");
        Charset charset = Charsets.UTF_8;

        byte[] saltedBytes = saltedStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putEncrypted("6170705F6C6F636B6564", saltedBytes);

        Intent intent = new Intent(context.getApplicationContext(), PinScreenActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity; CLEAR_TOP closes activities above an existing PIN screen in its
        // task instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("pin_screen_action_enter");
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Writes the flag as salted false and stamps the current time as the last unlock; while the
     * flag stays false, updateUnlockTime and resetEmptyLock keep refreshing that time.
     */
    private final void setLockedState(KeyValueStorage keyValueStorage) {
        String saltedStr = SaltedValueUtils.saltedValueOf(false, "6170705F6C6F636B6564");
        Charset charset = Charsets.UTF_8;

        byte[] saltedBytes = saltedStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(saltedBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putEncrypted("6170705F6C6F636B6564", saltedBytes);

        String currentTimeStr = String.valueOf(System.currentTimeMillis());
        byte[] currentTimeBytes = currentTimeStr.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(currentTimeBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.putEncrypted("6170705F756E6C6F636B5F74696D65", currentTimeBytes);
    }

    /**
     * A missing entry returns the empty default, which counts as no lock. The disabled hash also
     * counts as none.
     */
    private final boolean hasPinCode(KeyValueStorage keyValueStorage) {
        byte[] storedBytes = keyValueStorage.getEncrypted("70696E5F73637265656E5F696E74656E745F636F6465", pinCodeEmptyValue);
        String emptyHashStr = HexUtils.getSHA256("disabled_pin_code");
        Intrinsics.checkNotNullExpressionValue(emptyHashStr, "getSHA256(pinCodeEmptyValue)");
        byte[] emptyHashBytes = emptyHashStr.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(emptyHashBytes, "this as java.lang.String).getBytes(charset)");

        return !Arrays.equals(storedBytes, emptyHashBytes) && !Arrays.equals(storedBytes, pinCodeEmptyValue);
    }

    /**
     * Same rule as hasPinCode, for the six-length PIN entry with its own empty default and
     * disabled marker.
     */
    private final boolean hasPinCode6(KeyValueStorage keyValueStorage) {
        byte[] storedBytes = keyValueStorage.getEncrypted("365F6C656E6774685F70696E5F636F6465", pinCode6EmptyValue);
        String emptyHashStr = HexUtils.getSHA256("disabled_pin_code_6_length");
        Intrinsics.checkNotNullExpressionValue(emptyHashStr, "getSHA256(pinCode6EmptyValue)");
        byte[] emptyHashBytes = emptyHashStr.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(emptyHashBytes, "this as java.lang.String).getBytes(charset)");

        return !Arrays.equals(storedBytes, emptyHashBytes) && !Arrays.equals(storedBytes, pinCode6EmptyValue);
    }

    /**
     * Same rule again for the pattern entry, whose disabled marker is hashed with SHA-1.
     */
    private final boolean hasLockPattern(KeyValueStorage keyValueStorage) {
        byte[] storedBytes = keyValueStorage.getEncrypted("70696E5F73637265656E5F6C6F636B5F636F6465", lockPatternEmptyValue);
        String emptyHashStr = HexUtils.getSHA1("disabled_lock_pattern");
        Intrinsics.checkNotNullExpressionValue(emptyHashStr, "getSHA1(lockPatternEmptyValue)");
        byte[] emptyHashBytes = emptyHashStr.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(emptyHashBytes, "this as java.lang.String).getBytes(charset)");

        return !Arrays.equals(storedBytes, emptyHashBytes) && !Arrays.equals(storedBytes, lockPatternEmptyValue);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Callback handed to asyncOnlineChecker; invoke unboxes the Boolean argument and returns Unit,
     * as Function1 requires.
     */
    static final class LockSyncCallback extends Lambda implements Function1 {
        public static final LockSyncCallback INSTANCE = new LockSyncCallback();

        LockSyncCallback() {
            super(1);
        }

        /**
         * When online it starts profile and bulk sync; when offline it sets the sync status to
         * "offline".
         */
        public final void handleSyncState(boolean isOnline) {
            if (isOnline) {
                AppComponents.getInstance().getSyncServiceHelper().startProfileAndBulkSync();
            } else {
                TermiusStorage.getInstance().getSyncStatusReporter().setStatus("offline");
            }
        }

        @Override
        public Object invoke(Object p1) {
            handleSyncState(((Boolean) p1));
            return Unit.INSTANCE;
        }
    }
}
