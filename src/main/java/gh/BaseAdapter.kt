package gh

import androidx.recyclerview.widget.RecyclerView

/** A list adapter that can tell the position of an item by its id (null when it has none). */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    protected abstract fun findPositionForItemId(itemId: Long): Int?
}
