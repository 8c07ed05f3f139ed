/*
 * Display commands issued by the lock screen logic: titles for new, confirm and repeat PIN entry,
 * visibility and filled state of each PIN cell by index, visibility of the pad, description,
 * action bar and master password button, error text, and instant or animated lock image placement.
 */
package app.pincode;

public interface LockScreenView {
    void updateTitleVisibility(boolean visible);
    void setNewPinCodeTitle();
    void updatePinCodeCellVisibility(int index, boolean visible);
    void updatePinCodeCellState(int index, boolean filled);
    void updatePinCodeCellsFlowVisibility(boolean visible);
    void updateDescriptionVisibility(boolean visible);
    void updateActionBarVisibility(boolean visible);
    void updateMasterPasswordButtonVisibility(boolean visible);
    void updateNumPadViewVisibility(boolean visible);
    void setConfirmPinCodeTitle();
    void animateLockImageMovementToCenter();
    void updateErrorMessage(String message);
    void showRepeatPinCodeTitle();
    void applyLockImageToTop();
    void applyLockImageToCenter();
    void animateLockImageMovementToTop();
}
