/*
 * Backs the history list with three row types: day headers (0), past connections (1) and a
 * trailing loading row (2) that exists only while loadingMore is set. Selection is kept as a list
 * of adapter positions; connection rows forward clicks and long clicks with their position to the
 * click handler. Headers and the loading row share one text layout, bound from the item or from
 * the loading string.
 */
package history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import app.ui.binding.MultipleGroupPickerItemBinding;
import handlers.ItemClickHandler;
import sharing.ItemClickInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the history grid: day headers and past connections, which can be selected, and a
 * last "loading" row while a next page loads.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One past the two Item types, for the extra row that getItemCount adds after the items.
     */
    private static final int TYPE_LOADING = 2;

    /**
     * The caller's list is kept as given, not copied.
     */
    private final List<Item> items;
    private final ItemClickHandler clickHandler;
    /**
     * Holds positions, not ids, so it stays correct only while rows keep their places;
     * clearSelection empties it.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * Setting this does not notify the RecyclerView; the extra row appears or goes only when the
     * list is next refreshed.
     */
    private boolean loadingMore = false;
    /**
     * Only read through isAnimationEnabled, where any value above 0 counts as on.
     */
    private int animationDuration = 0;

    public HistoryAdapter(List<Item> items, ItemClickHandler clickHandler) {
        this.items = items;
        this.clickHandler = clickHandler;
    }

    /** A row: a day header (type 0) or a past connection (type 1). */
    public static class Item {
        public final String dateHeader;
        public final UsedHost host;

        public Item(String dateHeader) {
            this.dateHeader = dateHeader;
            this.host = null;
        }

        public Item(UsedHost host) {
            this.dateHeader = null;
            this.host = host;
        }

        /**
         * A row with no host is a header, so type 0; otherwise type 1.
         */
        public int getType() {
            return host == null ? 0 : 1;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public boolean isAnimationEnabled() {
        return animationDuration > 0;
    }

    public void toggleSelection(int position) {
        // Boxing makes remove take the value, not the index: with [3, 7], toggling 7 leaves [3],
        // and toggling 5 then gives [3, 5]. remove(int) would have taken out the element at index
        // 7.
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public List<Integer> getSelectedPositions() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(selected);
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public void clearSelection() {
        selected.clear();
    }

    @Override
    public int getItemCount() {
        // With 10 items and loadingMore set, the count is 11 and position 10 is the loading row.
        return items.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the items is the loading row, so the items are never read out of
        // range.
        return position < items.size() ? items.get(position).getType() : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only connection rows get a host holder; headers and the loading row both use the section
        // header layout, whose root is cast to a TextView when bound.
        if (viewType == 1) {
            return new HostHolder(MultipleGroupPickerItemBinding.inflate(inflater, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_section_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position decides the text for non-host rows: a header shows its date, and the extra row
        // past the items shows the loading string.
        if (holder instanceof HostHolder) {
            ((HostHolder) holder).bind(items.get(position).host, isSelected(position));
        } else {
            ((TextView) holder.itemView).setText(position < items.size()
                    ? items.get(position).dateHeader : holder.itemView.getContext().getString(R.string.loading));
        }
    }

    private class HostHolder extends RecyclerView.ViewHolder implements ItemClickInfo {
        private final MultipleGroupPickerItemBinding binding;

        HostHolder(MultipleGroupPickerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The position is read when the row is clicked, not when it is bound, so a recycled
            // holder reports its current place.
            itemView.setOnClickListener(v -> clickHandler.onItemClick(getAdapterPosition(), this));
            itemView.setOnLongClickListener(v -> clickHandler.onItemLongClick(getAdapterPosition(), this));
        }

        void bind(UsedHost host, boolean isSelected) {
            binding.headerText.setText(host.getTitle());
            SshProperties ssh = host.getSshProperties();
            // The user part appears only when the host has SSH settings with an identity:
            // "root@example" with one, just the address without.
            String user = ssh != null && ssh.getIdentity() != null ? ssh.getIdentity().getUsername() : null;
            binding.footerText.setText(user != null ? user + "@" + host.getHost() : host.getHost());
            // Binding sets the check without animation; update is the path that animates a change
            // on a row already shown.
            binding.swivelCheck.setChecked(isSelected, false);
        }

        @Override
        public void update(boolean isSelected, boolean animate) {
            binding.swivelCheck.setChecked(isSelected, animate);
        }
    }
}
