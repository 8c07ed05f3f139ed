/*
 * Backs the change-email screen: it keeps the entered email and an encoded copy of the password,
 * validates both, and hands them to the interactor. The interactor reports back through the
 * Callback methods, and these update the view. All of this state is changed inside presenterScope
 * coroutines. First attach loads the current email into the email field. Confirm shows progress,
 * and each result callback hides it.
 */
package com.server.auditor.ssh.client.presenters

import android.text.Editable
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.ValidationResult
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nc.HexUtils
import qb.ChangeEmailInteractor
import se.EmailValidator
import validation.PasswordValidator
import sb.PasswordHasher
import te.ChangeEmailRequestFactory
import apihelpers.ApiClient
import wg.AuthRepository
import xb.ChangeEmailView

class ChangeEmailPresenter : MvpPresenter<ChangeEmailView>(), ChangeEmailInteractor.Callback {

    /**
     * Built in init with this presenter as its callback, so its results arrive in the overridden
     * methods below.
     */
    private val changeEmailInteractor: ChangeEmailInteractor

    private val emailValidator = EmailValidator()
    private val passwordValidator = PasswordValidator()

    private var email = ""
    /**
     * An empty array stands for no password; clearPasswordBytes zeroes it in place, and new input
     * replaces it.
     */
    private var password = ByteArray(0)

    init {
        val appComponents = AppComponents2.instance

        val passwordHasher = PasswordHasher()
        val changeEmailRequestFactory = ChangeEmailRequestFactory(
            passwordHasher,
            ApiClient()
        )

        changeEmailInteractor = ChangeEmailInteractor(
            appComponents.hostSyncStore,
            changeEmailRequestFactory,
            AuthRepository(
                appComponents.apiKeyProvider,
                appComponents.fixedExecutor
            ),
            TermiusStorage.getInstance(),
            TermiusStorage.getInstance().keyValueStorage,
            this
        )
    }

    /**
     * Encode user's entered password.
     * @return Encoded user password.
     */
    private fun encodePassword(editable: Editable?): ByteArray {
        // Null, empty or whitespace-only input yields an empty array, which then goes to the
        // password validator.
        if (editable.isNullOrBlank()) {
            return ByteArray(0)
        }

        // The text is copied into a CharArray rather than a String so that the copy can be
        // zero-filled; each intermediate array below is wiped once the next one is built.
        val stringPass = CharArray(editable.length)
        editable.getChars(0, editable.length, stringPass, 0)

        val hexPass = HexUtils.toBytes(stringPass)

        stringPass.fill('\u0000')

        val key = HexUtils.toHexChars(hexPass)

        hexPass.fill(0)

        val encodedBytes = HexUtils.toBytes(key)
        key.fill('\u0000')

        return encodedBytes
    }

    /**
     * Check correctness of entered data in fields.
     * @return True - valid, False - invalid.
     */
    private fun areFieldsValid(): Boolean {
        val emailValidationResult = emailValidator.validate(email)
        val passwordValidationResult = passwordValidator.validate(password)

        // Both validators run before the check, and the fields count as valid only when both pass.
        return listOf(passwordValidationResult, emailValidationResult).all(ValidationResult::isValid)
    }

    /**
     * Requests the current email once the view is first attached.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            changeEmailInteractor.requestCurrentEmail()
        }
    }

    private fun showCurrentEmail() {
        with(viewState) {
            clearCurrentEmail()
            showCurrentEmail(email)
        }
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            with(viewState) {
                hideKeyboard()
                closeScreen()
            }

            // The encoded password is wiped after the screen is told to close.
            clearPasswordBytes()
        }
    }

    private fun clearPasswordBytes() {
        password.fill(0)
    }

    fun onEmailEntered(newEmail: String) {
        presenterScope.launch {
            email = newEmail
        }
    }

    fun onPasswordEntered(newPassword: Editable?) {
        presenterScope.launch {
            password = encodePassword(newPassword)
        }
    }

    fun onConfirmButtonClicked() {
        presenterScope.launch {
            // Invalid input returns silently, with no progress shown and no request made.
            if (!areFieldsValid()) {
                return@launch
            }

            // Progress is shown before the request so that the callbacks' hideProgress calls
            // always follow it.
            viewState.showProgress()

            changeEmailInteractor.changeEmail(email, password)
        }
    }

    override fun onOnCurrentEmailForChangeResult(email: String) {
        presenterScope.launch {
            // This overwrites any email already typed, so the field starts with the account's
            // current address.
            this@ChangeEmailPresenter.email = email
            showCurrentEmail()
        }
    }

    override fun onChangeUsernameSuccessful() {
        presenterScope.launch {
            with(viewState) {
                hideProgress()
                showUsernameChangeSuccess()
            }
        }
    }

    override fun onChangeUsernameTOTPError(errorMessage: String) {
        presenterScope.launch {
            with(viewState) {
                hideProgress()

                // The dialog receives the password as text before the byte array is zeroed.
                val plaintextPassword = String(password)
                showUsernameTotpDialog(email, plaintextPassword)
            }

            clearPasswordBytes()
        }
    }

    override fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String) {
        presenterScope.launch {
            with(viewState) {
                hideProgress()

                // Only one error is shown, and the email error wins; if both messages are empty,
                // only the progress is hidden.
                when {
                    emailErrorMessage.isNotEmpty() -> showEmailError(emailErrorMessage)
                    passwordErrorMessage.isNotEmpty() -> showPasswordError(passwordErrorMessage)
                }
            }
        }
    }

    companion object

}
