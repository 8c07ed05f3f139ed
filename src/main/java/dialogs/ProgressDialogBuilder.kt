package dialogs

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A dialog with a spinning progress bar and a message, which the user can't dismiss. */
class ProgressDialogBuilder(context: Context) : AlertDialog.Builder(context) {

    init {
        setView(ProgressBar(context))
        setCancelable(false)
    }

    /** One the user can dismiss when [cancelable]. */
    constructor(context: Context, cancelable: Boolean) : this(context) {
        setCancelable(cancelable)
    }
}
