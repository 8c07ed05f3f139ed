/*
 * Supplies the grid of tappable keys for the shortcut editor. The grid is a flat list of key
 * labels, split into groups by divider sentinels, and each entry becomes either a KeyTextView cell
 * or a divider row. items starts empty, so loadKeyItems must run before the adapter is shown; the
 * owning fragment calls it at setup and on each resume. Each bound key passes its label to the
 * onItemClick callback, and dividers get no listener.
 */
package app.shortcuts

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.AdditionalKeyboardArrays
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyViewUtils

class KeysRecyclerAdapter(private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Key labels in display order, with DIVIDER_SHORTCUT entries marking the breaks between
     * groups.
     */
    private val items: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        val context = parent.context
        // Type 1 builds a centered, single-line KeyTextView of fixed height. Any other type
        // inflates the divider layout with a height taken from resources.
        view = if (viewType == 1) {
            val keyTextView = KeyTextView(parent.context)
            val heightTextView = context.resources.getDimension(R.dimen.key_text_view_height).toInt()
            keyTextView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTextView)
            keyTextView.gravity = Gravity.CENTER
            keyTextView.setPadding(0, 0, 0, 0);
            keyTextView.maxLines = 1
            keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            keyTextView.setState(KeyTextView.State.Initial)

            keyTextView
        } else {
            val dividerView = LayoutInflater.from(parent.context).inflate(R.layout.divider, parent, false)
            dividerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(R.dimen.divider_view_height)
            )

            dividerView
        }
        return KeysViewHolder (view)
    }

    fun loadKeyItems() {
        items.clear()
        // Groups are joined by one divider each. An empty group leaves two dividers side by side,
        // which the loop below merges.
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_CONTROL)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_DIFFERENT_STATE)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_TWO_STATE)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_ARROWS_KEYS)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_FN_KEYS)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_TERMINAL_INPUT_KEY)
        items.add (DIVIDER_SHORTCUT);
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_RELATED_KEYS)
        items.add (DIVIDER_SHORTCUT);

        items.addAll(AdditionalKeyboardArrays.ARRAY_POPUP_KEYS)

        // The debug group and its leading divider are added only in debug mode.
        if (TermiusStorage.getInstance().isDebugMode()) {
            items.add (DIVIDER_SHORTCUT);
            items.addAll(AdditionalKeyboardArrays.ARRAY_QA_DEBUG_CONTROL)
        }

        // Drop consecutive duplicates, such as adjacent dividers
        var i = 1
        // i is not advanced after a removal, so a whole run collapses: [a, d, d, d, b] becomes [a,
        // d, b]. Equal neighbouring key labels are dropped in the same way.
        while (i < items.size) {
            val item = items[i]
            val previous = items[i - 1]
            if (item == previous) {
                items.removeAt(i)
            } else {
                i++
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Divider rows need no binding.
        if (getItemViewType(i) == 1) {
            val keyTextView = holder.itemView as KeyTextView
            val text = items[i]
            KeyViewUtils.reset(keyTextView)
            // The adapter position is passed as the key's index.
            KeyViewUtils.setKeyData("Non Terminal Light", keyTextView, text, i)
            // The label is captured on each bind, so a recycled view gets a listener for its
            // current item.
            keyTextView.setOnClickListener { view: View ->  onItemClicked(text, view) }
        }
    }

    private fun onItemClicked(command: String, view: View) {
        notifyItemClick (command)
    }

    private fun notifyItemClick(command: String) {
        onItemClick(command)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any item equal to the sentinel is shown as a divider; every other item is a key of type
        // 1.
        return if (items[position] == DIVIDER_SHORTCUT) {
            -1
        } else {
            1
        }
    }

    companion object {
        /**
         * Sentinel label; a key with exactly this text would be shown as a divider.
         */
        private const val DIVIDER_SHORTCUT = "divider_shortcut"
    }
}
