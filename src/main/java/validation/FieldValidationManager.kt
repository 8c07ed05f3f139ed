package validation

import android.widget.EditText
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

/** Checks one text field and shows its error on its layout. */
class FieldValidationManager(private val layout: TextInputLayout, private val editText: EditText) {

    /** Shows [errorRes] on the layout when [isValid] rejects the field's text; returns the outcome. */
    fun validate(@StringRes errorRes: Int, isValid: (String?) -> Boolean): Boolean {
        val valid = isValid(editText.text?.toString())
        layout.error = if (valid) null else layout.context.getString(errorRes)
        return valid
    }
}
