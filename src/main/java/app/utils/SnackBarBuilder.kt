package app.utils

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R

/**
 * Builds the app's snackbars over [View]; the caller shows them.
 */
class SnackBarBuilder {

    companion object {

        /** A plain snackbar with [text], shown for [duration] (a Snackbar.LENGTH_* value). */
        @JvmStatic
        fun make(context: Context, view: View, text: String, duration: Int): Snackbar =
            Snackbar.make(view, text, duration)

        /** The same, with the text of the string resource [textRes]. */
        @JvmStatic
        fun make(context: Context, view: View, @StringRes textRes: Int, duration: Int): Snackbar =
            make(context, view, context.getString(textRes), duration)

        /** A snackbar in the success colour. */
        @JvmStatic
        fun createSuccessSnackBar(context: Context, view: View, text: String, duration: Int): Snackbar =
            make(context, view, text, duration).setBackgroundTint(ContextCompat.getColor(context, R.color.palette_green))

        /** A snackbar in the error colour. */
        @JvmStatic
        fun createErrorSnackBar(context: Context, view: View, @StringRes textRes: Int, duration: Int): Snackbar =
            make(context, view, textRes, duration).setBackgroundTint(ContextCompat.getColor(context, R.color.palette_red))

        /** A snackbar in the warning colour. */
        @JvmStatic
        fun createWarningSnackBar(context: Context, view: View, @StringRes textRes: Int, duration: Int): Snackbar =
            make(context, view, textRes, duration).setBackgroundTint(ContextCompat.getColor(context, R.color.palette_orange))
    }
}
