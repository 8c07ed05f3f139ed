package com.server.auditor.ssh.client.models

/** The outcome of checking an input: [message] tells the user what is wrong, null when valid. */
data class ValidationResult(val isValid: Boolean, val message: String? = null)
