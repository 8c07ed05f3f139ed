/*
 * Shows one row per invitation, with the email, a status message and a progress bar. The caller
 * changes rows through the live list returned by getItems. onBindViewHolder styles the bar from
 * each item's progressType: 0 animates a blue bar, 1 fills it red at once, 2 fills it green at
 * once. Stable ids come from each item's itemId, so a row keeps its identity across updates.
 */
package app.ixtelix;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.navigation.BaseViewHolder;

import java.util.ArrayList;

import app.ui.binding.InviteMemberBinding;

public final class InviteMemberAdapter extends RecyclerView.Adapter<InviteMemberAdapter.InviteMemberViewHolder> {

    public static final Companion Companion = new Companion();

    /**
     * The one list that the count, ids and binding all read; callers mutate it through getItems
     * and then notify the adapter themselves.
     */
    @NonNull
    private final ArrayList<InviteMemberItem> items = new ArrayList<>();
    /**
     * Set by onCreateViewHolder to the holder it created most recently.
     */
    private BaseViewHolder lastHolder;

    public InviteMemberAdapter() {
        // RecyclerView only accepts this before an observer is registered, so it is done in the
        // constructor; getItemId below supplies the ids.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteMemberViewHolder holder, int position) {
        InviteMemberItem item = items.get(position);
        holder.getBinding().emailView.setText(item.getEmail());
        holder.getBinding().messageView.setText(item.getMessage());

        // Types other than 0, 1 and 2 leave the bar as it is, so a recycled row keeps its earlier
        // color and progress.
        switch (item.getProgressType()) {
            case 0: {
                holder.getBinding().progressBar.setBarColor(
                        ContextCompat.getColor(
                                TermiusApplication.getAppContext(),
                                R.color.palette_blue
                        )
                );
                holder.getBinding().progressBar.animateProgress();
                break;
            }
            case 1: {
                holder.getBinding().progressBar.setBarColor(
                        ContextCompat.getColor(
                                TermiusApplication.getAppContext(),
                                R.color.palette_red
                        )
                );
                // 1f fills the bar at once without animation, marking a finished state, red here
                // and green for type 2.
                holder.getBinding().progressBar.setInstantProgress(1f);
                break;
            }
            case 2: {
                holder.getBinding().progressBar.setBarColor(
                        ContextCompat.getColor(
                                TermiusApplication.getAppContext(),
                                R.color.palette_green
                        )
                );
                holder.getBinding().progressBar.setInstantProgress(1f);
                break;
            }
        }
    }

    @NonNull
    @Override
    public InviteMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        InviteMemberBinding binding = InviteMemberBinding.inflate(
                layoutInflater,
                parent,
                false
        );
        InviteMemberViewHolder holder = new InviteMemberViewHolder(binding);
        lastHolder = holder;
        return holder;
    }

    @NonNull
    public final ArrayList<InviteMemberItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids require each item's itemId to be unique within the list; duplicates would
        // make RecyclerView confuse rows.
        return items.get(position).getItemId();
    }

    public static final class InviteMemberViewHolder extends BaseViewHolder {

        private final InviteMemberBinding binding;

        public InviteMemberViewHolder(@NonNull InviteMemberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @NonNull
        public final InviteMemberBinding getBinding() {
            return binding;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
