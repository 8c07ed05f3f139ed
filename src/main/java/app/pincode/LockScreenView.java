package app.pincode;

/**
 * Display contract for the lock screen. Every method only changes what is shown or enabled and
 * returns nothing.
 */
public interface LockScreenView {
    void setRetryState(int value, boolean isEnabled);
    void setAttemptState(int value, boolean isEnabled);
    void showError(String value);
    void setTouchIdEnabled(boolean value);
    void showBiometricPrompt();
    void hideBiometricPrompt();
    void setPinEnabled(boolean isEnabled);
    void setFingerprintEnabled(boolean isEnabled);
    void setPatternEnabled(boolean isEnabled);
    void setLockEnabled(boolean isEnabled);
    void setBiometricEnabled(boolean isEnabled);
    void clearInput();
    void showPinScreen();
    void onUnlockSuccess();
    void showLockedState();
    void showUnlockedState();
}
