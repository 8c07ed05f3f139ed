package app.utils

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Builds the app's snackbars over [View]; the caller shows them.
 */
class SnackBarBuilder {

    companion object {

        /** A plain snackbar with [text], shown for [duration] (a Snackbar.LENGTH_* value). */
        @JvmStatic
        fun make(context: Context, view: View, text: String, duration: Int): Snackbar =
            Snackbar.make(view, text, duration)

        /** A snackbar telling of a failure. */
        @JvmStatic
        fun error(context: Context, view: View, text: String, duration: Int): Snackbar =
            make(context, view, text, duration)

        /** A snackbar telling of a success or a fact. */
        @JvmStatic
        fun info(context: Context, view: View, text: String, duration: Int): Snackbar =
            make(context, view, text, duration)

        /** The same, with the text of the string resource [textRes]. */
        @JvmStatic
        fun make(context: Context, view: View, @StringRes textRes: Int, duration: Int): Snackbar =
            make(context, view, context.getString(textRes), duration)
    }
}
