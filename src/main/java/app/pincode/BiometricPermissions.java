/*
 * Reports whether the app holds either of two permissions that allow biometric or fingerprint
 * prompts, using the SDK level given at construction to decide whether the newer permission can
 * apply.
 */
package app.pincode;

import com.server.auditor.ssh.client.app.TermiusApplication;

public final class BiometricPermissions {
    private final int sdkInt;

    public BiometricPermissions(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    private boolean hasUseBiometricPermission() {
        // Below SDK 28 the biometric permission is not checked at all; 0 is the granted result of
        // checkSelfPermission.
        return sdkInt >= 28
                && androidx.core.content.ContextCompat.checkSelfPermission(TermiusApplication.getAppContext(), "android.permission.USE_BIOMETRIC") == 0;
    }

    private boolean hasUseFingerprintPermission() {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(TermiusApplication.getAppContext(), "android.permission.USE_FINGERPRINT");
        return permission == 0;
    }

    public boolean hasBiometricPermissions() {
        // The non-short-circuit | runs both checks on every call, and either grant is enough.
        return hasUseFingerprintPermission() | hasUseBiometricPermission();
    }
}
