/*
 * Supplies exactly three promo pages to a RecyclerView. Each page inflates the same panel layout,
 * and bindPanel picks a title string, a message string and an image for the position. The image is
 * resolved from a theme attribute through the panel's context, so the picture follows the active
 * theme. Positions outside 0 to 2 throw.
 */
package app.ixtelix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import app.ui.binding.PromoPanelBinding;

import kotlin.Triple;

import theme.ThemeUtils;

public final class CreateTeamPromoAdapter extends RecyclerView.Adapter<CreateTeamPromoAdapter.PromoViewHolder> {

    public static final Companion Companion = new Companion();

    @Override
    public void onBindViewHolder(@NonNull PromoViewHolder holder, int position) {
        holder.bindPanel(position);
    }

    @NonNull
    @Override
    public PromoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        PromoPanelBinding binding = PromoPanelBinding.inflate(
                layoutInflater,
                parent,
                false
        );
        return new PromoViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // Fixed at three to match the three positions that bindPanel handles; a larger count would
        // make bindPanel throw for position 3.
        return 3;
    }

    /**
     * Holds no members, and the private constructor keeps the static field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final class PromoViewHolder extends RecyclerView.ViewHolder {

        private final PromoPanelBinding binding;

        public PromoViewHolder(@NonNull PromoPanelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Selects the resources for a position and writes them into the panel's title, message and
         * image views.
         */
        public final void bindPanel(int position) {
            Context context = binding.getRoot().getContext();
            // A chained conditional maps position 0, 1 or 2 to (title, message, image); any other
            // position yields null. The image slot holds whatever ThemeUtils.resolveAttr returns
            // for the theme attribute in this view's context.
            Triple<Integer, Integer, Integer> panel =
                    position == 0 ?
                            new Triple<>(R.string.create_team_promo_first_panel_title,
                                    R.string.create_team_promo_first_panel_message,
                                    ThemeUtils.resolveAttr(context, R.attr.ttvs_onboarding_first_image)) :
                            position == 1 ?
                                    new Triple<>(R.string.create_team_promo_second_panel_title,
                                            R.string.create_team_promo_second_panel_message,
                                            ThemeUtils.resolveAttr(context, R.attr.ttvs_onboarding_second_image)) :
                                    position == 2 ?
                                            new Triple<>(R.string.create_team_promo_third_panel_title,
                                                    R.string.create_team_promo_third_panel_message,
                                                    ThemeUtils.resolveAttr(context, R.attr.ttvs_onboarding_third_image)) :
                                            null;
            // A position with no panel is reported as IllegalArgumentException rather than binding
            // empty views.
            if (panel == null) {
                throw new IllegalArgumentException();
            }

            int title = panel.getFirst();
            int message = panel.getSecond();
            int image = panel.getThird();

            binding.titleView.setText(title);
            binding.messageView.setText(message);
            // The resolved value is passed as a drawable resource id, so the theme attribute must
            // point to a drawable.
            binding.imageView.setActualImageResource(image);
        }
    }
}
