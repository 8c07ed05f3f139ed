package com.server.auditor.ssh.client.models

import errors.InputError

/** The outcome of checking an input: [message] tells the user what is wrong, null when valid. */
data class ValidationResult(val isValid: Boolean, val message: String? = null) {

    /** [message] as the input fields show it; [error] is the same. */
    val errorMessage: InputError? get() = message?.let(::InputError)
    val error: InputError? get() = errorMessage
}
