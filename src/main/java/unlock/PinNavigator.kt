package unlock

/**
 * What the lock screen's view model asks of the activity that hosts it.
 */
interface PinNavigator {
    fun performRestart()
    fun setResultCanceled()
    fun setResultOk()
    fun showPin4()
    fun showPin6()
    fun showLock()
    fun showPattern()
    fun showEnterMasterPassword()
    fun showAttackShield()
    fun close()
    fun startBiometricAuthentication()
}
