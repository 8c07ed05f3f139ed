/*
 * Shows identities in a RecyclerView: each row inflates the picker item layout, binds the
 * identity's title and username, and passes taps with the row's adapter position to callback.
 * identities is a public mutable list, so callers change it and must notify the adapter
 * themselves.
 */
package keychain

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultipleGroupPickerItemBinding
import sharing.ActionModeCallbackProvider
import sharing.ItemClickInfo

/** The identities a connection can sign in with, one row each; a tap goes to [callback]. */
class IdentityListAdapter(private val callback: ActionModeCallbackProvider) : RecyclerView.Adapter<IdentityListAdapter.Row>() {

    val identities = mutableListOf<KeychainAdapter.IdentityListItem>()

    /** Whether rows take taps; rebind the rows to apply it. */
    var itemsEnabled = true

    override fun getItemCount() = identities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(MultipleGroupPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        // The identity may be null, and then both texts are set to null and show empty.
        val identity = identities[position].identity
        holder.binding.headerText.text = identity?.title
        holder.binding.footerText.text = identity?.username
        // A disabled view does not fire its click listener, so the row ignores taps until it is
        // bound again with itemsEnabled true.
        holder.itemView.isEnabled = itemsEnabled
    }

    inner class Row(val binding: MultipleGroupPickerItemBinding) : RecyclerView.ViewHolder(binding.root), ItemClickInfo {
        init {
            // The position is read at tap time, so it follows moves; it can be
            // RecyclerView.NO_POSITION while the row is being removed.
            itemView.setOnClickListener { callback.onItemClick(bindingAdapterPosition, this) }
        }

        /**
         * Rows have no selected look, so selection updates do nothing.
         */
        override fun update(selected: Boolean, animate: Boolean) = Unit
    }
}
