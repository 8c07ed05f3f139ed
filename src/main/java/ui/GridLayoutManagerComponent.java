package ui;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives a list a grid layout with as many columns of at least 300dp as the screen width holds
 * (at least one), and tells the listener once the layout manager is set.
 */
public class GridLayoutManagerComponent {

    private static final int MIN_COLUMN_WIDTH_DP = 300;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private OnLayoutManagerReadyListener listener;

    public interface OnLayoutManagerReadyListener {
        void onLayoutManagerReady(GridLayoutManager layoutManager);
    }

    public void setOnLayoutManagerReadyListener(OnLayoutManagerReadyListener listener) {
        this.listener = listener;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setup(Activity activity, RecyclerView recyclerView) {
        float density = activity.getResources().getDisplayMetrics().density;
        attach(activity, recyclerView, (int) (MIN_COLUMN_WIDTH_DP * density));
    }

    /** As [setup], with columns of at least [columnWidthPx] pixels. */
    public void attach(Activity activity, RecyclerView recyclerView, int columnWidthPx) {
        int widthPx = activity.getResources().getDisplayMetrics().widthPixels;
        layoutManager = new GridLayoutManager(activity, Math.max(1, widthPx / columnWidthPx));
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        if (listener != null) {
            listener.onLayoutManagerReady(layoutManager);
        }
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
            recyclerView = null;
        }
        layoutManager = null;
    }
}
