/*
 * Binds each item's title into an inflated row, and reports clicks by position, so the provider
 * resolves the item itself.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import sharing.ActionModeCallbackProvider
import sharing.ItemClickInfo
import sharing.ShareItem

/** The picker's rows: groups and hosts; a tap or long press goes to [provider]. */
class ConnectionListAdapter(private var items: List<ShareItem>, private val provider: ActionModeCallbackProvider) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the backing list only; this method makes no notify call.
     */
    fun setItems(items: List<ShareItem>) {
        this.items = items
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.sftp_connection_item, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.label).text = item.title
        // Both click calls get the same ItemClickInfo, whose lambda ignores its two arguments.
        val info = ItemClickInfo { _, _ -> }
        // The position is read when the row is tapped, not when it is bound, so it follows moves;
        // it is NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener { provider.onClick(holder.bindingAdapterPosition, info) }
        holder.itemView.setOnLongClickListener { provider.onItemLongClick(holder.bindingAdapterPosition, info) }
    }
}
