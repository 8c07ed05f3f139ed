/*
 * Shows the keychain's rows in a RecyclerView and keeps a set of selected rows by position. Each
 * IdentityListItem reports a numeric type, and getItemViewType folds every type except the header
 * (2) into one row layout. Headers therefore become plain text views, and all other rows become
 * RowHolder instances. A RowHolder passes clicks and long presses, with its adapter position, to
 * the KeychainFragment, which can toggle selection here and then call update on the holder to
 * animate the check. Selection state lives only in this adapter and is applied whenever a row is
 * bound.
 */
package keychain;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;

import app.ui.binding.MultipleGroupPickerItemBinding;
import keylist.MultiKeyItem;
import keylist.SshKeyItem;
import sharing.ItemClickInfo;

import java.util.ArrayList;
import java.util.List;

/** The rows of the keychain: section headers, multi-keys, identities and keys, which can be selected. */
public class KeychainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The rows in display order. The list passed in is held as given, so positions here and in
     * selected both index into it.
     */
    private final List<IdentityListItem> items;
    private final KeychainFragment keychain;
    /**
     * Selected row positions, in the order they were toggled. Each entry is an index, not a row,
     * so after the list changes it names whatever row now sits at that index.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Zero until setCheckAnimationDelay supplies a positive value, which turns getSelectionMode
     * on.
     */
    private long checkAnimationDelay = 0;

    public KeychainAdapter(List<IdentityListItem> items, KeychainFragment keychain) {
        this.items = items;
        this.keychain = keychain;
    }

    /**
     * A row: an identity (type 0), a key (1; 3 when an identity signs in with it), a section
     * header (2) or a multi-key (4).
     */
    public static class IdentityListItem {
        public final Identity identity;
        public final SshKeyItem sshKey;
        public final MultiKeyItem multiKey;
        public final String title;

        public IdentityListItem(Identity identity) {
            this(identity, null, null, null);
        }

        public IdentityListItem(SshKeyItem sshKey) {
            this(null, sshKey, null, null);
        }

        public IdentityListItem(MultiKeyItem multiKey) {
            this(null, null, multiKey, null);
        }

        public IdentityListItem(String title) {
            this(null, null, null, title);
        }

        private IdentityListItem(Identity identity, SshKeyItem sshKey, MultiKeyItem multiKey, String title) {
            this.identity = identity;
            this.sshKey = sshKey;
            this.multiKey = multiKey;
            this.title = title;
        }

        /**
         * The public constructors set exactly one field, so at most one branch applies; with none
         * set, the row counts as a header (2). A key whose getLinkedIdentity is non-null gives 3,
         * otherwise 1.
         */
        public int getType() {
            if (identity != null) return 0;
            if (sshKey != null) return sshKey.getLinkedIdentity() != null ? 3 : 1;
            if (multiKey != null) return 4;
            return 2;
        }
    }

    public void setCheckAnimationDelay(long delay) {
        checkAnimationDelay = delay;
    }

    /** Whether a row's check changes with its animation. */
    public boolean getSelectionMode() {
        return checkAnimationDelay > 0;
    }

    public void toggleItemSelection(int position) {
        // Boxing selects List.remove(Object), which removes the value; remove(int) would remove by
        // index instead. Example: with [1, 3], toggling 3 leaves [1], and toggling 3 again gives
        // [1, 3].
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
    }

    public boolean isItemSelected(int position) {
        return selected.contains(position);
    }

    public List<Integer> getSelectedItemPositions() {
        // Returns a copy, so callers cannot change the selection through it; the order is the
        // toggle order.
        return new ArrayList<>(selected);
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public void clearSelections() {
        selected.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0, 1, 3 and 4 all share view type 0 and the RowHolder layout; only headers get
        // their own view type.
        return items.get(position).getType() == 2 ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            // The header needs no holder logic, but ViewHolder is abstract, so an empty subclass
            // is used. onBindViewHolder later casts this holder's root view to TextView to set the
            // title.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_section_header, parent, false)) {
            };
        }
        return new RowHolder(MultipleGroupPickerItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IdentityListItem item = items.get(position);
        if (holder instanceof RowHolder) {
            ((RowHolder) holder).bind(item, isItemSelected(position));
        } else {
            ((TextView) holder.itemView).setText(item.title);
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder implements ItemClickInfo {
        private final MultipleGroupPickerItemBinding binding;

        RowHolder(MultipleGroupPickerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // getAdapterPosition is read at click time, so the position reported is the row's
            // current place rather than the one it had when bound.
            itemView.setOnClickListener(v -> keychain.onItemClick(getAdapterPosition(), this));
            itemView.setOnLongClickListener(v -> keychain.onItemLongPress(getAdapterPosition(), this));
        }

        void bind(IdentityListItem item, boolean isSelected) {
            String footer;
            // An identity shows its title and username, and a key shows its title plus a
            // certificate or plain-key label. Anything else is treated as a multi-key and shows
            // its part count. Types 1 and 3 bind the same way.
            if (item.identity != null) {
                binding.headerText.setText(item.identity.getTitle());
                footer = item.identity.getUsername();
            } else if (item.sshKey != null) {
                binding.headerText.setText(item.sshKey.getTitle());
                footer = itemView.getContext().getString(item.sshKey.hasCertificate()
                        ? R.string.ssh_key_with_certificate : R.string.ssh_key);
            } else {
                binding.headerText.setText(R.string.ssh_multikey_title);
                footer = itemView.getContext().getString(R.string.ssh_multikey_footer, item.multiKey.getCount());
            }
            binding.footerText.setText(footer);
            // Binding sets the check without animation; only update, called through ItemClickInfo,
            // may animate it.
            binding.swivelCheck.setChecked(isSelected, false);
        }

        @Override
        public void update(boolean isSelected, boolean animate) {
            binding.swivelCheck.setChecked(isSelected, animate);
        }
    }
}
