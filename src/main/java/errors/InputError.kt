package errors

import android.content.Context

/** What is wrong with the text of an input field, as the field shows it. */
class InputError(private val message: String) {

    fun getMessage(context: Context): String = message
}
