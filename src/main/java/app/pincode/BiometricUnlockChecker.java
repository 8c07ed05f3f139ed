/*
 * Decides whether biometric unlock can be offered. The system side needs a granted permission and
 * a biometric manager that can authenticate, the user side needs the stored preference turned on,
 * and both sides must hold.
 */
package app.pincode;

import androidx.biometric.BiometricManager;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricUnlockChecker {
    private final BiometricPermissions permissionsRepository;
    private final BiometricUnlockPreference preferenceRepository;
    private final BiometricManager biometricManager;

    public BiometricUnlockChecker(BiometricPermissions biometricPermissionsRepository, BiometricUnlockPreference biometricUnlockPreferenceRepository, BiometricManager biometricManager) {
        Intrinsics.checkNotNullParameter(biometricPermissionsRepository, "biometricPermissionsRepository");
        Intrinsics.checkNotNullParameter(biometricUnlockPreferenceRepository, "biometricUnlockPreferenceRepository");
        Intrinsics.checkNotNullParameter(biometricManager, "biometricManager");

        this.permissionsRepository = biometricPermissionsRepository;
        this.preferenceRepository = biometricUnlockPreferenceRepository;
        this.biometricManager = biometricManager;
    }

    public final boolean isBiometricUnlockAllowed() {
        // 255 selects weak biometric authenticators, 0 means authentication is possible
        boolean systemAvailable = permissionsRepository.hasBiometricPermissions() &&
                biometricManager.canAuthenticate(255) == 0;

        // The && above short-circuits, so canAuthenticate is not asked when no permission is
        // granted; the preference is still read on every call.
        boolean userAllowed = preferenceRepository.isBiometricUnlockEnabled();
        return systemAvailable && userAllowed;
    }
}
