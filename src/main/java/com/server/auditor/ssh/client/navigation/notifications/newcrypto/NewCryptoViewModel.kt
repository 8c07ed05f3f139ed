/*
 * Implements NewCryptoPresenter as an AndroidX ViewModel, so the password, code, new password,
 * progress flag, code state, resend countdown and check results outlive both step views and are
 * drawn again on each new one. The password step sends the password to the migration call. The
 * forgot step sends a reset code on its first show, checks a six-character code as it is typed,
 * and measures the new password's strength, with an optional breach check. It then sends the code
 * with the new password. A 200 answer marks the migration done in TermiusStorage and sets the step
 * to Finished. All work runs in viewModelScope and ends with the ViewModel.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breachapi.BreachCheckApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoPresenter.View
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import config.ConfigManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import passwordcheck.BreachChecker
import passwordcheck.PasswordStrengthChecker
import retrofit2.Call
import java.io.IOException

/**
 * The new-crypto flow's presenter, scoped to NewCryptoActivity so that both steps share it. The
 * cloud API moves the account's data to the new encryption once it has checked the account's
 * password, or an emailed code with a new password. [step] tells the activity which step to show.
 */
class NewCryptoViewModel : ViewModel(), NewCryptoPresenter {

    /** The step the activity shows; [Finished] closes the flow. */
    enum class Step { EnterPassword, ForgotPassword, Finished }

    /** What the code status line says about the emailed code. */
    private enum class CodeState { Sent, Invalid, Expired, Valid }

    /**
     * Starts at EnterPassword, so the activity opens on the password step.
     */
    private val stepData = MutableLiveData(Step.EnterPassword)
    val step: LiveData<Step> = stepData

    /**
     * Every update goes through these nullable references, so a result that arrives with no view
     * is kept in the fields and shown by the next onXViewCreated.
     */
    private var enterPasswordView: View? = null
    private var forgotPasswordView: View? = null

    private var password = ""
    private var code = ""
    private var newPassword = ""
    /**
     * True while the migration call runs; it blocks Back, Forgot, Continue and Resend, and
     * disables the inputs.
     */
    private var inProgress = false

    /**
     * Null until a code has been requested.
     */
    private var codeState: CodeState? = null
    private var sendingCode = false
    /**
     * While above 0, onResendCodeClick does nothing.
     */
    private var resendSecondsLeft = 0
    private var timerJob: Job? = null
    private var breachJob: Job? = null
    private var strengthJob: Job? = null
    private var passwordBreached = false
    private var passwordStrength = 0
    private val strengthChecker = PasswordStrengthChecker()

    /**
     * Built on the first breach check only.
     */
    private val breachChecker by lazy {
        BreachChecker(BreachCheckApi(AppComponents2.instance.fixedExecutor), ConfigManager.getInstance())
    }

    override fun onEnterPasswordViewCreated(view: View) {
        enterPasswordView = view
        view.initViews()
        // Puts the kept text back into a view that has just been created again.
        if (password.isNotEmpty()) view.preFillPassword(password)
        updateEnterPasswordViews()
        view.focusInputAndTriggerKeyboard()
    }

    override fun onEnterPasswordViewDestroyed() {
        enterPasswordView = null
    }

    override fun onEnterPasswordBack() {
        if (!inProgress) stepData.value = Step.Finished
    }

    override fun onPasswordChanged(editable: Editable?) {
        val text = editable?.toString().orEmpty()
        if (stepData.value == Step.ForgotPassword) {
            // Text equal to the stored value is ignored, so a pre-fill echoed back by the field
            // does not restart the checks.
            if (text == newPassword) return
            newPassword = text
            onNewPasswordChanged()
        } else {
            if (text == password) return
            password = text
            enterPasswordView?.hideError()
            updateEnterPasswordViews()
        }
    }

    override fun onContinueWithPassword() {
        // An empty password is never sent.
        if (inProgress || password.isEmpty()) return
        val body = JsonObject().apply { addProperty("password", password) }
        migrate(body) { enterPasswordView }
    }

    override fun onForgotPasswordClick() {
        if (!inProgress) stepData.value = Step.ForgotPassword
    }

    override fun onForgotPasswordViewCreated(view: View) {
        forgotPasswordView = view
        view.initViews()
        if (code.isNotEmpty()) view.preFillCode(code)
        if (newPassword.isNotEmpty()) view.preFillPassword(newPassword)
        updateForgotPasswordViews()
        // Re-measures the new password put back by the pre-fill; this also clears any earlier
        // breach result.
        onNewPasswordChanged()
        // Only the first show of the step sends a code; later shows redraw the saved code state.
        if (codeState == null) sendCode() else showCodeState()
    }

    override fun onForgotPasswordViewDestroyed() {
        forgotPasswordView = null
    }

    override fun onForgotPasswordBack() {
        if (!inProgress) stepData.value = Step.EnterPassword
    }

    override fun onResendCodeClick() {
        if (resendSecondsLeft == 0 && !sendingCode && !inProgress) sendCode()
    }

    /** Called as the code field changes: a code with spaces around it is set again trimmed; a whole code is checked. */
    override fun onCodeCheck(code: String) {
        val trimmed = code.trim()
        // For " 123456" the view is given "123456" and no check is made yet; the check runs when
        // "123456" comes in, is 6 characters long and differs from the stored code.
        if (trimmed != code) {
            forgotPasswordView?.updateVerificationCodeAfterTrim(trimmed)
        } else if (trimmed.length == CODE_LENGTH && trimmed != this.code) {
            checkCode(trimmed)
        }
    }

    override fun onCodeEdit(code: String) {
        this.code = code.trim()
        updateForgotPasswordViews()
    }

    override fun onContinueWithNewPassword() {
        if (inProgress || !canContinueWithNewPassword()) return
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("new_password", newPassword)
        }
        migrate(body) { forgotPasswordView }
    }

    override fun onCheckPasswordBreachButtonClicked() {
        if (newPassword.isEmpty()) return
        // An earlier check is cancelled so that only the latest result is shown.
        breachJob?.cancel()
        breachJob = viewModelScope.launch {
            forgotPasswordView?.updateCheckPasswordBreachButtonVisibility(false)
            forgotPasswordView?.updateCheckPasswordBreachProgressVisibility(true)
            val result = breachChecker.check(hex(newPassword))
            val view = forgotPasswordView
            view?.updateCheckPasswordBreachProgressVisibility(false)
            when (result) {
                BreachChecker.Result.Safe -> view?.showPasswordNotBreachedMessage()
                // A failed check leaves passwordBreached false, so Continue is not blocked, and
                // the button comes back for another try.
                BreachChecker.Result.Failed -> {
                    view?.showUnableToCheckPasswordBreachMessage()
                    view?.updateCheckPasswordBreachButtonVisibility(true)
                }
                // Both results block Continue until the next edit, because onNewPasswordChanged
                // clears the flag.
                BreachChecker.Result.Breached, BreachChecker.Result.Compromised -> {
                    passwordBreached = true
                    view?.showPasswordWasBreachedMessage()
                    view?.updateHowDoWeKnowVisibility(true)
                }
            }
            updateForgotPasswordViews()
        }
    }

    override fun onHowDoWeKnowButtonClicked() {
        val view = forgotPasswordView ?: return
        view.updateHowDoWeKnowVisibility(false)
        // The explanation takes the second suggestion slot and replaces any strength suggestion
        // shown there.
        view.setPasswordStrengthSecondSuggestion(string(R.string.new_crypto_how_do_we_know))
        view.updatePasswordStrengthSecondSuggestionVisibility(true)
    }

    /** Measures the new password's strength; a new password needs a score of at least 3. */
    private fun onNewPasswordChanged() {
        // Any edit cancels pending checks and resets their results; a strength of 0 keeps Continue
        // off until the new measurement ends.
        breachJob?.cancel()
        strengthJob?.cancel()
        passwordBreached = false
        passwordStrength = 0
        forgotPasswordView?.apply {
            updatePasswordFieldError(null)
            updateCheckPasswordBreachProgressVisibility(false)
            updateCheckPasswordBreachButtonVisibility(newPassword.isNotEmpty())
            updateHowDoWeKnowVisibility(false)
            updatePasswordStrengthWarningVisibility(false)
            updatePasswordStrengthFirstSuggestionVisibility(false)
            updatePasswordStrengthSecondSuggestionVisibility(false)
        }
        updateForgotPasswordViews()
        if (newPassword.isEmpty()) {
            forgotPasswordView?.updatePasswordStrengthScore(0)
            return
        }
        val hexPassword = hex(newPassword)
        strengthJob = viewModelScope.launch {
            // Measured off the main thread; the signed-in username is passed to the checker, or an
            // empty list when no API key is stored.
            val result = withContext(Dispatchers.Default) { strengthChecker.measure(hexPassword, listOfNotNull(TermiusStorage.getInstance().apiKey?.username)) }
            passwordStrength = result.score
            forgotPasswordView?.apply {
                updatePasswordStrengthScore(result.score)
                // Only the first warning and at most two suggestions are shown; any others are
                // dropped.
                result.warnings.firstOrNull()?.let(::setPasswordStrengthWarning)
                updatePasswordStrengthWarningVisibility(result.warnings.isNotEmpty())
                result.suggestions.getOrNull(0)?.let(::setPasswordStrengthFirstSuggestion)
                updatePasswordStrengthFirstSuggestionVisibility(result.suggestions.isNotEmpty())
                result.suggestions.getOrNull(1)?.let(::setPasswordStrengthSecondSuggestion)
                updatePasswordStrengthSecondSuggestionVisibility(result.suggestions.size > 1)
            }
            updateForgotPasswordViews()
        }
    }

    /** The screens keep passwords hex-encoded (UTF-8). */
    private fun hex(text: String) = text.toByteArray().joinToString("") { "%02x".format(it) }.toByteArray()

    /**
     * For code "123456" with state null, Sent or Valid, a score of 3 and no breach, this gives
     * true; the same code with a score of 2 gives false.
     */
    private fun canContinueWithNewPassword() =
        code.length == CODE_LENGTH && codeState != CodeState.Invalid && codeState != CodeState.Expired &&
            passwordStrength >= MIN_STRENGTH && !passwordBreached

    private fun updateEnterPasswordViews() {
        val view = enterPasswordView ?: return
        view.updateContinueButtonState(password.isNotEmpty() && !inProgress)
        view.updateBackButtonState(!inProgress)
        view.updateForgotButtonState(!inProgress)
        view.updatePasswordFieldState(!inProgress)
        view.updateProgressSectionVisibility(inProgress)
    }

    private fun updateForgotPasswordViews() {
        val view = forgotPasswordView ?: return
        view.updateContinueButtonState(canContinueWithNewPassword() && !inProgress)
        view.updateBackButtonState(!inProgress)
        view.updateInputFieldsState(!inProgress)
        view.updateNewCryptoMigrationProgressVisibility(inProgress)
    }

    /** Asks the cloud API to move the account's data; [view] is the step that asked. */
    private fun migrate(body: JsonObject, view: () -> View?) {
        // Set and drawn before the call starts, so the buttons are disabled at once and a second
        // tap cannot send again.
        inProgress = true
        updateEnterPasswordViews()
        updateForgotPasswordViews()
        viewModelScope.launch {
            val answer = call { migrateToNewCrypto(body) }
            // Cleared before the answer is read, including on null, where call has already shown
            // the error.
            inProgress = false
            updateEnterPasswordViews()
            updateForgotPasswordViews()
            val (status, json) = answer ?: return@launch
            when {
                status == 200 -> {
                    TermiusStorage.getInstance().setNewCryptoMigrationDone(true)
                    stepData.value = Step.Finished
                }
                // Throttled: the step shows how long to wait, from "time_remaining".
                status == 429 -> view()?.showThrottlingError(json["time_remaining"]?.asInt)
                // Any other status whose JSON has "status" is taken as a verdict on the code; this
                // case comes before the "detail" case.
                json.has("status") -> onCodeAnswer(json["status"].asString)
                status == 400 && json.has("detail") -> {
                    val message = json["detail"].asString
                    // The password step shows the detail as a general error, and the new-password
                    // step shows it on the password field.
                    if (body.has("password")) view()?.showError(message) else view()?.updatePasswordFieldError(message)
                }
                else -> view()?.showUnexpectedError()
            }
        }
    }

    private fun sendCode() {
        // While true, Resend is ignored.
        sendingCode = true
        forgotPasswordView?.hideCodeStatus()
        forgotPasswordView?.showSendingCodeProgress()
        viewModelScope.launch {
            val answer = call { sendNewCryptoResetCode() }
            sendingCode = false
            forgotPasswordView?.hideSendingCodeProgress()
            // On a failed call the step already shows call's error; the code line shows the
            // network message as well.
            val (status, json) = answer ?: return@launch showCodeError(string(R.string.new_crypto_network_error))
            when (status) {
                // A throttled answer is also treated as a code sent. The countdown starts from
                // "time_remaining" instead of "resend_in", and a missing field gives 0, which
                // allows Resend at once.
                200, 429 -> {
                    codeState = CodeState.Sent
                    startResendTimer(json[if (status == 200) "resend_in" else "time_remaining"]?.asInt ?: 0)
                }
                else -> showCodeError(json["detail"]?.asString ?: string(R.string.new_crypto_migration_unexpected_error))
            }
        }
    }

    private fun checkCode(code: String) {
        viewModelScope.launch {
            val body = JsonObject().apply { addProperty("code", code) }
            // Only the "status" field matters here; the HTTP status code is ignored, and a failed
            // call has already shown its error.
            val (_, json) = call { checkNewCryptoResetCode(body) } ?: return@launch
            json["status"]?.asString?.let(::onCodeAnswer)
        }
    }

    private fun onCodeAnswer(status: String) {
        // Any status other than "valid" or "expired", an unknown one included, counts as Invalid.
        codeState = when (status) {
            "valid" -> CodeState.Valid
            "expired" -> CodeState.Expired
            else -> CodeState.Invalid
        }
        showCodeState()
        updateForgotPasswordViews()
    }

    private fun startResendTimer(seconds: Int) {
        // An earlier countdown is cancelled so that two countdowns never write to
        // resendSecondsLeft.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // With seconds = 3 the line shows 3, 2, then 1, a second apart, and then 0 makes
            // Resend available; with 0 the loop is skipped.
            for (left in seconds downTo 1) {
                resendSecondsLeft = left
                showCodeState()
                delay(1_000)
            }
            resendSecondsLeft = 0
            showCodeState()
        }
    }

    /** Shows the code status line for [codeState] and the seconds left before a new code may be sent. */
    private fun showCodeState() {
        val view = forgotPasswordView ?: return
        val state = codeState ?: return
        view.showCodeStatus()
        if (state == CodeState.Invalid || state == CodeState.Expired) view.markCodeStatusError() else view.markCodeStatusInfo()
        // Expired offers Resend whatever the countdown; Invalid waits for the countdown; Sent and
        // Valid show the countdown or Resend.
        when {
            state == CodeState.Expired -> view.showExpiredCodeResendAvailable()
            state == CodeState.Invalid && resendSecondsLeft > 0 -> view.showInvalidCodeResendNotYetAvailable(resendSecondsLeft)
            state == CodeState.Invalid -> view.showInvalidCodeResendAvailable()
            resendSecondsLeft > 0 -> view.updateTimeUntilCodeResend(resendSecondsLeft)
            else -> view.showCodeCanResend()
        }
    }

    private fun showCodeError(message: String) {
        val view = forgotPasswordView ?: return
        view.showCodeStatus()
        view.markCodeStatusError()
        view.updateCodeErrorMessageCanRetry(message)
    }

    /**
     * Runs a call of the signed-in account's cloud API: its status code and JSON body, or null
     * after showing the network or unexpected error on the shown step.
     */
    private suspend fun call(request: SyncRestInterface.() -> Call<JsonObject>): Pair<Int, JsonObject>? {
        // The step that receives an error is picked before the call, with the forgot step first.
        val view = forgotPasswordView ?: enterPasswordView
        return try {
            withContext(Dispatchers.IO) {
                val response = AppComponents2.instance.getApiKeyProvider().authSyncRestInterface.request().execute()
                // A successful body is used as it is; an error body is parsed as a JSON object,
                // and text that cannot be parsed gives an empty object.
                val body = response.body() ?: response.errorBody()?.string()
                    ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
                response.code() to (body ?: JsonObject())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            view?.showNetworkError()
            null
        } catch (e: RuntimeException) {
            view?.showUnexpectedError()
            null
        }
    }

    private fun string(id: Int) = TermiusApplication.getAppContext().getString(id)

    private companion object {
        const val CODE_LENGTH = 6
        const val MIN_STRENGTH = 3
    }
}
