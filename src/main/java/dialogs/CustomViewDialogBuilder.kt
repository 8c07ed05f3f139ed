package dialogs

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** A dialog around a view of its own, with the two buttons, built by [builder]. */
class CustomViewDialogBuilder(private val builder: MaterialAlertDialogBuilder) {

    fun setDialogView(view: View) = apply { builder.setView(view) }

    fun setPositiveButton(text: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setPositiveButton(text, listener) }

    fun setNegativeButton(text: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setNegativeButton(text, listener) }

    fun create(): AlertDialog = builder.create()
}
