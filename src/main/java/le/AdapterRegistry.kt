package le

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sharing.ActionModeCallbackProvider

/** A row holder of a panel list: clicks and long clicks on the row go to the screen's handler. */
abstract class AdapterRegistry<T>(view: View, listener: ActionModeCallbackProvider) : RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener { listener.onItemClick(bindingAdapterPosition, null) }
        view.setOnLongClickListener { listener.onItemLongClick(bindingAdapterPosition, null) }
    }

    abstract fun bindPanel(item: T, animate: Boolean)
}
