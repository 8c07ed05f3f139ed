package com.server.auditor.ssh.client.pincode

import android.os.Build
import android.view.KeyEvent
import androidx.biometric.BiometricManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pincode.BiometricPermissions
import app.pincode.BiometricUnlockChecker
import app.pincode.BiometricUnlockPreference
import app.pincode.LockScreenView
import app.pincode.MasterPasswordChecker
import app.pincode.PatternScreenView
import app.pincode.SaltedValueUtils
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nc.HexUtils
import unlock.PinNavigator

/**
 * Drives the lock screen: shows the lock that is set (a PIN of 4 or 6 digits, or a pattern),
 * checks what the user enters against its stored hash, blocks unlocking for a while after too many
 * wrong tries, and records the unlock.
 */
class PinScreenViewModel : ViewModel() {
    private enum class Lock(val key: String, val disabledHash: String, val length: Int) {
        PIN4(PIN_KEY, HexUtils.getSHA256("disabled_pin_code"), 4),
        PIN6(PIN6_KEY, HexUtils.getSHA256("disabled_pin_code_6_length"), 6),
        PATTERN(PATTERN_KEY, HexUtils.getSHA1("disabled_lock_pattern"), 0)
    }

    private lateinit var navigator: PinNavigator
    private var lock: Lock? = null
    private var pinView: LockScreenView? = null
    private var patternView: PatternScreenView? = null
    private var enteringMasterPassword = false
    private var shieldJob: Job? = null
    private val digits = StringBuilder()
    /** The error shown, and whether the biometric prompt is up: a screen made again (a turned tablet) shows and asks them again. */
    private var error: String? = null
    private var askingBiometrics = false
    /** In the set mode: the kind of lock being set, its first entry, and whether it is stored. */
    private var setting: Lock? = null
    private var firstEntry: String? = null
    private var stored = false
    private val storage get() = TermiusStorage.getInstance().keyValueStorage

    /**
     * The set actions set a new PIN or pattern; every other action opens the unlock flow. A
     * recreated activity keeps the screen its fragment manager restores; the biometric prompt is
     * handed its callback (the new activity's) again, and a stored lock's OK result is set on it.
     */
    fun onCreate(navigator: PinNavigator, action: String) {
        val restored = this::navigator.isInitialized
        this.navigator = navigator
        if (restored) {
            if (askingBiometrics) navigator.startBiometricAuthentication()
            if (stored) navigator.setResultOk()
            return
        }
        when (action) {
            PinScreenActivity.ACTION_SET_PIN -> setting = Lock.PIN4
            PinScreenActivity.ACTION_SET_PATTERN -> setting = Lock.PATTERN
        }
        if (setting == Lock.PIN4) return navigator.showPin4()
        if (setting == Lock.PATTERN) return navigator.showPattern()
        lock = Lock.values().firstOrNull { read(it.key).let { hash -> hash != null && hash != it.disabledHash } }
        if (lock == null) unlock() else showLockScreen(biometrics = true)
    }

    private fun showLockScreen(biometrics: Boolean) {
        pinView = null
        patternView = null
        enteringMasterPassword = false
        askingBiometrics = false
        digits.setLength(0)
        error = null
        val shieldLeft = readLong(SHIELD_UNTIL_KEY) - System.currentTimeMillis()
        when {
            shieldLeft > 0 -> {
                navigator.showAttackShield()
                shieldJob?.cancel()
                shieldJob = viewModelScope.launch {
                    delay(shieldLeft)
                    showLockScreen(biometrics = false)
                }
            }
            biometrics && isBiometricUnlockAllowed() -> {
                askingBiometrics = true
                navigator.showLock()
                navigator.startBiometricAuthentication()
            }
            lock == Lock.PIN4 -> navigator.showPin4()
            lock == Lock.PIN6 -> navigator.showPin6()
            else -> navigator.showPattern()
        }
    }

    private fun isBiometricUnlockAllowed(): Boolean = BiometricUnlockChecker(
        BiometricPermissions(Build.VERSION.SDK_INT),
        BiometricUnlockPreference(storage),
        BiometricManager.from(TermiusApplication.getAppContext())
    ).isBiometricUnlockAllowed

    private fun isMasterPasswordSet() = MasterPasswordChecker(TermiusStorage.getInstance()).isMasterPasswordSet

    /** The lock image is placed first: placing it resets the visibility of the views in a Flow. */
    fun updateFragmentView(view: LockScreenView) {
        pinView = view
        view.applyLockImageToTop()
        for (i in 0 until 6) {
            view.updatePinCodeCellVisibility(i, i < (lock?.length ?: 4))
            view.updatePinCodeCellState(i, i < digits.length)
        }
        when {
            setting == null -> view.setConfirmPinCodeTitle()
            firstEntry == null -> view.setNewPinCodeTitle()
            else -> view.showRepeatPinCodeTitle()
        }
        view.updateTitleVisibility(true)
        view.updateDescriptionVisibility(false)
        // The set mode can be left with the bar's back button; the lock cannot.
        view.updateActionBarVisibility(setting != null)
        view.updateMasterPasswordButtonVisibility(setting == null && isMasterPasswordSet())
        view.updateErrorMessage(error)
    }

    fun updateFragmentView(view: PatternScreenView) {
        patternView = view
        view.initViews()
        if (setting == null) view.setUnlockYourVaultTitle() else if (stored) view.setPatternIsSetMessage() else if (firstEntry == null) view.setCreatePatternTitle() else view.setRepeatPatternTitle()
        view.updateTitleVisibility(true)
        view.updateDescriptionVisibility(false)
        view.updateActionBarVisibility(setting != null)
        view.updateContinueButtonVisibility(setting != null)
        view.updateContinueButtonState(stored)
        // a stored pattern (the screen made again on a turn) keeps its Done, and takes no other
        if (stored) {
            view.updateContinueButtonLabel(R.string.lock_done)
            view.freezePatternView()
        }
        view.updatePatternViewVisibility(true)
        view.updateMasterPasswordButtonVisibility(setting == null && isMasterPasswordSet())
        view.updateErrorMessage(error)
        view.applyLockImageToTop()
    }

    /** A digit from 0 to 9, or -1 for backspace. */
    fun onPinButtonClick(digit: Int) {
        val view = pinView ?: return
        val length = (setting ?: lock)?.length ?: return
        if (digit < 0) {
            if (digits.isEmpty()) return
            digits.setLength(digits.length - 1)
            view.updatePinCodeCellState(digits.length, false)
            return
        }
        digits.append(digit)
        view.updatePinCodeCellState(digits.length - 1, true)
        if (digits.length < length) return
        val pin = digits.toString()
        digits.setLength(0)
        if (setting != null) {
            for (i in 0 until length) view.updatePinCodeCellState(i, false)
            when (firstEntry) {
                null -> {
                    firstEntry = pin
                    error = null
                    view.showRepeatPinCodeTitle()
                    view.updateErrorMessage(null)
                }
                pin -> {
                    store(Lock.PIN4, HexUtils.getSHA256(pin))
                    navigator.close()
                }
                else -> {
                    firstEntry = null
                    view.setNewPinCodeTitle()
                    view.updateErrorMessage(TermiusApplication.getAppContext().getString(R.string.lock_entries_do_not_match).also { error = it })
                }
            }
            return
        }
        if (HexUtils.getSHA256(pin) == read(lock!!.key)) {
            unlock(animated = true)
            // The views hidden after the move has begun fade out with it.
            view.animateLockImageMovementToCenter()
            view.updateTitleVisibility(false)
            view.updatePinCodeCellsFlowVisibility(false)
            view.updateNumPadViewVisibility(false)
            view.updateMasterPasswordButtonVisibility(false)
            view.updateErrorMessage(null)
        } else {
            for (i in 0 until length) view.updatePinCodeCellState(i, false)
            onWrongSecret(view::updateErrorMessage)
        }
    }

    fun onPatternStart() {
        error = null
        patternView?.updateErrorMessage(null)
        if (setting != null) patternView?.setReleaseFingerWhenDoneTitle()
    }

    fun onPatternCellAdded(pattern: MutableList<LockPatternView.Cell>) = Unit

    fun onPatternCleared() = Unit

    fun onPatternDetected(pattern: MutableList<LockPatternView.Cell>) {
        val view = patternView ?: return
        val entered = pattern.joinToString("") { (it.row * 3 + it.column + 1).toString() }
        if (setting != null) return onNewPatternDetected(view, entered)
        if (HexUtils.getSHA1(entered) == read(PATTERN_KEY)) {
            view.freezePatternView()
            unlock(animated = true)
            view.animateLockImageMovementToCenter()
            view.updateTitleVisibility(false)
            view.updatePatternViewVisibility(false)
            view.updateMasterPasswordButtonVisibility(false)
            view.updateErrorMessage(null)
        } else {
            view.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
            onWrongSecret {
                view.updateErrorMessage(it)
                view.clearPattern()
            }
        }
    }

    /** A first pattern is recorded for the continue button; a repeat that matches is stored. */
    private fun onNewPatternDetected(view: PatternScreenView, entered: String) {
        val first = firstEntry
        when {
            first == null -> {
                firstEntry = entered
                view.setPatternRecordedTitle()
                view.freezePatternView()
                view.updateContinueButtonState(true)
            }
            first == entered -> {
                store(Lock.PATTERN, HexUtils.getSHA1(entered))
                view.setPatternIsSetMessage()
                view.freezePatternView()
                view.updateContinueButtonLabel(R.string.lock_done)
                view.updateContinueButtonState(true)
            }
            else -> {
                firstEntry = null
                view.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
                view.updateErrorMessage(TermiusApplication.getAppContext().getString(R.string.lock_entries_do_not_match).also { error = it })
                view.clearPattern()
                view.setCreatePatternTitle()
                view.updateContinueButtonState(false)
            }
        }
    }

    fun onPatternCancelButtonClick() = onBackPressed()

    /** The continue button serves only to set a pattern: on to the repeat, or done once stored. */
    fun onPatternConfirmButtonClick() {
        val view = patternView ?: return
        if (stored) return navigator.close()
        view.clearPattern()
        view.setRepeatPatternTitle()
        view.updateContinueButtonState(false)
    }

    /**
     * Stores the new lock's hash, which the unlock checks, and the disabled hash for the other
     * kinds; biometric unlock is switched on where the device offers it.
     */
    private fun store(kind: Lock, hash: String) {
        Lock.values().forEach { write(it.key, if (it == kind) hash else it.disabledHash) }
        stored = true
        BiometricUnlockPreference(storage).setBiometricUnlockEnabled(
            BiometricPermissions(Build.VERSION.SDK_INT).hasBiometricPermissions() &&
                BiometricManager.from(TermiusApplication.getAppContext()).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
        )
        navigator.setResultOk()
    }

    fun onUnlockWithMasterPasswordClick() {
        pinView = null
        patternView = null
        enteringMasterPassword = true
        navigator.showEnterMasterPassword()
    }

    fun onMasterPasswordEntered(password: String, showError: (String) -> Unit) {
        if (password == TermiusStorage.getInstance().masterPassword) unlock() else onWrongSecret(showError)
    }

    fun onBiometricAuthenticationSuccess() = unlock()

    fun onBiometricAuthenticationError() = showLockScreen(biometrics = false)

    fun onLockImageMovedToCenter() = navigator.close()

    fun onLockImageMovedToTop() = Unit

    /**
     * Back never passes the lock: it leaves for the home screen, or returns from the master
     * password. The set mode is left as it is.
     */
    fun onBackPressed() {
        if (setting != null) {
            if (!stored) navigator.setResultCanceled()
            navigator.close()
        } else if (enteringMasterPassword) {
            showLockScreen(biometrics = false)
        } else {
            navigator.setResultCanceled()
            navigator.performRestart()
        }
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            keyCode == KeyEvent.KEYCODE_BACK -> onBackPressed()
            pinView == null -> return false
            keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> onPinButtonClick(keyCode - KeyEvent.KEYCODE_0)
            keyCode == KeyEvent.KEYCODE_DEL -> onPinButtonClick(-1)
            else -> return false
        }
        return true
    }

    /** The tries are counted in the store, so starting the screen again does not reset them. */
    private fun onWrongSecret(showError: (String) -> Unit) {
        val attempts = readLong(ATTEMPTS_KEY) + 1
        if (attempts < MAX_ATTEMPTS) {
            write(ATTEMPTS_KEY, attempts.toString())
            showError(TermiusApplication.getAppContext().getString(R.string.wrong_unlock_attempts_left, MAX_ATTEMPTS - attempts).also { error = it })
            return
        }
        write(ATTEMPTS_KEY, "0")
        write(SHIELD_UNTIL_KEY, (System.currentTimeMillis() + SHIELD_MILLIS).toString())
        showLockScreen(biometrics = false)
    }

    /** Stores the unlocked flag and time as PinCodeLockManager reads them; an animated unlock closes when the lock image has moved. */
    private fun unlock(animated: Boolean = false) {
        write(ATTEMPTS_KEY, "0")
        write(LOCKED_KEY, SaltedValueUtils.saltedValueOf(false, LOCKED_KEY))
        write(UNLOCK_TIME_KEY, System.currentTimeMillis().toString())
        navigator.setResultOk()
        if (!animated) navigator.close()
    }

    private fun read(key: String) = storage.getEncrypted(key, null)?.toString(Charsets.UTF_8)

    private fun readLong(key: String) = read(key)?.toLongOrNull() ?: 0L

    private fun write(key: String, value: String) = storage.putEncrypted(key, value.toByteArray(Charsets.UTF_8))

    private companion object {
        const val PIN_KEY = "70696E5F73637265656E5F696E74656E745F636F6465"
        const val PIN6_KEY = "365F6C656E6774685F70696E5F636F6465"
        const val PATTERN_KEY = "70696E5F73637265656E5F6C6F636B5F636F6465"
        const val LOCKED_KEY = "6170705F6C6F636B6564"
        const val UNLOCK_TIME_KEY = "6170705F756E6C6F636B5F74696D65"
        const val ATTEMPTS_KEY = "lock_failed_attempts"
        const val SHIELD_UNTIL_KEY = "lock_attack_shield_until"
        const val BIOMETRIC_WEAK = 255
        const val MAX_ATTEMPTS = 5L
        const val SHIELD_MILLIS = 60_000L
    }
}
