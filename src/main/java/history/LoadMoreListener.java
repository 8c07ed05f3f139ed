package history;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to its last row; asks again only after
 * finishLoading.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;
    private boolean loading = false;

    public LoadMoreListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Loads the next page; offset: the list's items so far, headers included; true when a load started. */
    public abstract boolean onLoadMore(int offset);

    public void finishLoading() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            loading = onLoadMore(count);
        }
    }
}
