package app.shortcuts

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A key or a divider of the shortcut editor's key grid. */
class KeysViewHolder(view: View) : RecyclerView.ViewHolder(view)
