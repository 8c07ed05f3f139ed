/*
 * Callbacks for biometric unlock errors, attempt counts, timeouts and lockout end.
 */
package app.pincode;

public interface BiometricUnlockListener {
    void onErrorMessage(String value);
    void onAttemptsChanged(int count);
    void onTimeoutChanged(int seconds);
    void onLockoutEnd(long unlockTimeMillis);
}
