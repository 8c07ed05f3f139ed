/*
 * Feeds a list of ContainerItem objects to a view-holder adapter in which every item reports its
 * own view type. getItemViewType passes that type to onCreateViewHolder, which turns 0 to 3 into a
 * title, text, image or progress holder; each holder gets the same interaction listener.
 * onBindViewHolder then fills a holder only when its runtime class matches the item's class. The
 * list is the caller's own instance, so every count, type lookup and bind reads its current
 * contents.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.binding.ImagePanelBinding;
import app.ui.binding.ProgressPanelBinding;
import app.ui.binding.TextPanelBinding;
import app.ui.binding.TitlePanelBinding;

import de.ContainerItem;
import de.ImageItem;
import de.ImageViewHolder;
import de.ProgressItem;
import de.ProgressViewHolder;
import de.TextItem;
import de.TextViewHolder;
import de.TitleItem;
import de.TitleViewHolder;

import gh.BaseAdapter;

import java.util.ArrayList;

import sharing.ActionModeCallbackProvider;

import le.AdapterRegistry;

public final class ContainerAdapter extends BaseAdapter<AdapterRegistry<?>> {

    public static final Companion Companion = new Companion();

    /**
     * Stored as passed, without a copy, so items the owner adds or removes through its own
     * reference are seen by the next getItemCount, getItemViewType or bind.
     */
    @NonNull
    private final ArrayList<ContainerItem> containerList;

    /**
     * Handed to every view holder that onCreateViewHolder builds, so all rows report interactions
     * to this one callback provider.
     */
    @NonNull
    private final ActionModeCallbackProvider onItemInteractListener;

    public ContainerAdapter(@NonNull ArrayList<ContainerItem> containerList, @NonNull ActionModeCallbackProvider onItemInteractListener) {
        this.containerList = containerList;
        this.onItemInteractListener = onItemInteractListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterRegistry<?> holder, int position) {
        // The position must be in the range 0 to size minus one; any other value makes get throw
        // IndexOutOfBoundsException.
        ContainerItem containerItem = containerList.get(position);

        // Both the holder and the item must be of the matching kind. If an item's getViewType
        // disagrees with its class (for example a TextItem that reports 0 gets a TitleViewHolder),
        // no branch runs and the holder keeps whatever it last showed.
        if (holder instanceof TitleViewHolder && containerItem instanceof TitleItem) {
            ((TitleViewHolder) holder).bindPanel(((TitleItem) containerItem), false);
        } else if (holder instanceof TextViewHolder && containerItem instanceof TextItem) {
            ((TextViewHolder) holder).bindPanel(((TextItem) containerItem), false);
        } else if (holder instanceof ImageViewHolder && containerItem instanceof ImageItem) {
            ((ImageViewHolder) holder).bindPanel(((ImageItem) containerItem), false);
        } else if (holder instanceof ProgressViewHolder && containerItem instanceof ProgressItem) {
            ((ProgressViewHolder) holder).bindPanel(((ProgressItem) containerItem), false);
        }
    }

    @NonNull
    @Override
    public AdapterRegistry<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        TitlePanelBinding titleBinding = TitlePanelBinding.inflate(layoutInflater, parent, false);
        TextPanelBinding textBinding = TextPanelBinding.inflate(layoutInflater, parent, false);
        ImagePanelBinding imageBinding = ImagePanelBinding.inflate(layoutInflater, parent, false);
        ProgressPanelBinding progressBinding = ProgressPanelBinding.inflate(layoutInflater, parent, false);

        AdapterRegistry<?> viewHolder;
        // viewType comes from getItemViewType, that is, from the item's own getViewType: 0 title,
        // 1 text, 2 image, 3 progress. Any other value throws, so a new item kind needs its own
        // case here and its own branch in onBindViewHolder.
        switch (viewType) {
            case 0:
                viewHolder = new TitleViewHolder(titleBinding, onItemInteractListener);
                break;
            case 1:
                viewHolder = new TextViewHolder(textBinding, onItemInteractListener);
                break;
            case 2:
                viewHolder = new ImageViewHolder(imageBinding, onItemInteractListener);
                break;
            case 3:
                viewHolder = new ProgressViewHolder(progressBinding, onItemInteractListener);
                break;
            default:
                throw new IllegalArgumentException("Unsupported view type");
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return containerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return containerList.get(position).getViewType();
    }

    /**
     * Scans positions in order and compares each getItemId(i) with itemId. It returns the first
     * matching index, or null when nothing matches or the list is empty. For example, with three
     * items where only getItemId(1) equals itemId, the loop stops at i = 1 and returns 1.
     */
    @Override
    protected Integer findPositionForItemId(long itemId) {
        Integer itemPosition = null;
        for (int i = 0, size = containerList.size(); i < size; i++) {
            if (getItemId(i) == itemId) {
                itemPosition = i;
                break;
            }
        }
        return itemPosition;
    }

    /**
     * Holds no members, and its private constructor means the static Companion field is the only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
