/*
 * Timer giving unlock time, start and stop, expiry and remaining time.
 */
package app.pincode;

public interface LockTimerState {
    long getUnlockTime();

    void startTimer();

    void stopTimer();

    boolean isTimerExpired();

    long getRemainingTime();
}
