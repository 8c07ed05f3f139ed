/*
 * A stateless function object that clears a text field's content; if the field's text is null,
 * nothing happens.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.google.android.material.textfield.TextInputEditText

internal object ClearTextFieldAction : (TextInputEditText) -> Unit {
    override fun invoke(textInputField: TextInputEditText) {
        textInputField.text?.clear()
    }
}
