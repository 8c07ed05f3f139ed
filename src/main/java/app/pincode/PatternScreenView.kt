package app.pincode

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

/**
 * Display contract for the pattern screen. Every method only changes what is shown.
 */
interface PatternScreenView {
    fun initViews()
    fun applyLockImageToCenter()
    fun applyLockImageToTop()
    fun animateLockImageMovementToTop()
    fun animateLockImageMovementToCenter()
    fun updateDisplayMode(displayMode: LockPatternView.DisplayMode)
    fun updateErrorMessage(message: String?)
    fun updatePatternViewVisibility(isVisible: Boolean)
    fun updateDescriptionVisibility(isVisible: Boolean)
    fun updateTitleVisibility(isVisible: Boolean)
    fun updateMasterPasswordButtonVisibility(isVisible: Boolean)
    fun updateActionBarVisibility(isVisible: Boolean)
    fun updateContinueButtonState(isEnabled: Boolean)
    fun updateContinueButtonLabel(labelResId: Int)
    fun updateContinueButtonVisibility(isVisible: Boolean)
    fun clearPattern()
    fun freezePatternView()
    fun setCreatePatternTitle()
    fun setRepeatPatternTitle()
    fun setPatternRecordedTitle()
    fun setReleaseFingerWhenDoneTitle()
    fun setPatternIsSetMessage()
    fun setUnlockYourVaultTitle()
    fun showReleaseFingerWhenDoneDescription()
}
