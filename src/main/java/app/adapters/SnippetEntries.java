package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.binding.MultipleGroupPickerItemBinding;
import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;

/**
 * The rows of the snippet screens (snippets, packages, and the hosts or terminals to run a snippet
 * on): a title, a line under it and a check mark for the selected rows. Clicks and long clicks go
 * to the screen's handler.
 */
public class SnippetEntries extends RecyclerView.Adapter<SnippetEntries.Holder> {

    /** One row: type 0 is a snippet, 1 a package, 2 a host or terminal (picked by id). */
    public static class TypedItem {
        private final int type;
        public final long id;
        public final String title;
        public final String subtitle;
        public final SnippetItem snippet;
        public final PackageItem packageItem;

        public TypedItem(SnippetItem snippet) {
            this(0, snippet.getId(), snippet.getTitle(), snippet.getScript(), snippet, null);
        }

        public TypedItem(PackageItem packageItem, String subtitle) {
            this(1, packageItem.getId(), packageItem.getLabel(), subtitle, null, packageItem);
        }

        public TypedItem(long id, String title, String subtitle) {
            this(2, id, title, subtitle, null, null);
        }

        private TypedItem(int type, long id, String title, String subtitle, SnippetItem snippet, PackageItem packageItem) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.snippet = snippet;
            this.packageItem = packageItem;
        }

        public int getType() {
            return type;
        }
    }

    private final List<TypedItem> items = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();
    private final ActionModeCallbackProvider handler;

    public SnippetEntries(ActionModeCallbackProvider handler) {
        this.handler = handler;
    }

    public void setItems(List<TypedItem> newItems) {
        items.clear();
        items.addAll(newItems);
        selected.clear();
        notifyDataSetChanged();
    }

    public TypedItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Flips the row's check mark; returns whether it is now selected. */
    public boolean toggleSelection(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyItemChanged(position);
        return selected.contains(position);
    }

    public void setSelectedIds(List<Integer> ids) {
        selected.clear();
        for (int i = 0; i < items.size(); i++) {
            if (ids.contains((int) items.get(i).id)) {
                selected.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /** The ids of the selected rows, in list order. */
    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected.contains(i)) {
                ids.add((int) items.get(i).id);
            }
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(MultipleGroupPickerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TypedItem item = items.get(position);
        holder.binding.headerText.setText(item.title);
        holder.binding.footerText.setText(item.subtitle);
        holder.binding.swivelCheck.setChecked(selected.contains(position), false);
    }

    class Holder extends RecyclerView.ViewHolder implements ItemClickInfo {
        private final MultipleGroupPickerItemBinding binding;

        Holder(MultipleGroupPickerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(v -> handler.onItemClick(getAdapterPosition(), this));
            itemView.setOnLongClickListener(v -> handler.onItemLongClick(getAdapterPosition(), this));
        }

        @Override
        public void update(boolean isSelected, boolean animate) {
            binding.swivelCheck.setChecked(isSelected, animate);
        }
    }
}
