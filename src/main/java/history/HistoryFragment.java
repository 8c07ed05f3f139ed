/*
 * Shows the user's connection history as a grid. Rows come from a loader and are grouped under
 * date headers. The fragment and its HistoryAdapter share the items list: onLoadFinished rebuilds
 * it and then notifies the adapter. Long-pressing starts an action mode whose commands appear in a
 * bottom app bar, letting the user connect, add a host or delete the selection. Pull-to-refresh,
 * resume and sync-state changes reload local data and, when logged in and online, start a server
 * sync. Scrolling to the end requests the next page by offset. Between onStart and onStop the
 * fragment listens on the EventBus for history updates and refresh start and stop events.
 */
package history;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.widget.SwipeRefreshExtensionsKt;

import alerts.AlertDialogHelper;

import config.ConfigManager;
import analytics.FlowSource;

import app.utils.AsyncOnlineCheckerKt;
import app.utils.DateFormatter;
import org.greenrobot.eventbus.EventBus;
import app.utils.SnackBarBuilder;
import app.utils.KotlinExtensionsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import handlers.ItemClickHandler;

import sharing.ActionModeCallbackProvider;
import sharing.GridSpacingDecoration;
import sharing.ItemClickInfo;

import java.util.ArrayList;

import androidx.loader.content.Loader;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import java.util.List;

import timber.log.Timber;

import ui.BottomAppBarController;
import ui.EmptyHintBinder;
import ui.GridLayoutManagerComponent;

/**
 * Serves as its own ActionMode callback, item click handler and loader callback, so all three
 * paths read and change the same selection and item state.
 */
public class HistoryFragment extends Fragment implements ItemClickHandler, ActionMode.Callback, ActionModeCallbackProvider,
        LoaderManager.LoaderCallbacks<List<UsedHost>> {
    private HistoryAdapter adapter;
    private RecyclerView recyclerView;
    private MultiSwipeRefreshLayout refreshLayout;
    private ConnectionSelectionListener connectionListener;
    private LoadMoreListener loadMoreListener;
    private BottomAppBarController contextualMenu;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place, never
     * reassigned, and each change needs an adapter notify.
     */
    private final List<HistoryAdapter.Item> items = new ArrayList<>();
    private final ActionModeHolder actionModeHolder = new ActionModeHolder();
    private final GridLayoutManagerComponent paginationHelper = new GridLayoutManagerComponent();
    /**
     * Whether the server has more pages, taken from each HistoryUpdateEvent. While false,
     * load-more requests are ignored.
     */
    private boolean hasMore = false;
    private final EmptyHintBinder emptyViewHelper = new EmptyHintBinder();

    /**
     * Parses the host's creation time and formats it as a display date. Hosts with equal strings
     * share one header.
     */
    private String formatHostDate(UsedHost host){
        return DateFormatter.format(DateFormatter.parse(host.getCreatedAt()).getTime()).toString();
    }

    /**
     * Picks the contextual menu only while the action mode is active, so callers must update the
     * holder before calling this.
     */
    private int getMenuRes() {
        return actionModeHolder.isActionModeActive()
                ? getContextualMenuRes()
                : R.menu.history_menu;
    }

    /**
     * Builds the scroll listener once and reuses it. Removing it before adding keeps it from being
     * registered twice when both onStart and onPaginationReady call this.
     */
    private void setupLoadMore() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener(paginationHelper.getLayoutManager()) {
                @Override
                public boolean onLoadMore(int offset) {
                    // Returning true without syncing reports the request as handled, so no further
                    // load starts.
                    if (!hasMore) {
                        Timber.d("not has next");
                        return true;
                    }

                    // The page after the connections shown (the date headers are not counted).
                    offset = (int) items.stream().filter(item -> item.host != null).count();
                    Timber.d("onLoadMore with offset %d", offset);

                    AppComponents.getInstance().getSyncServiceHelper()
                            .startHistorySync(null, offset);
                    // The loading row is shown until onLoadFinished clears it.
                    adapter.setLoadingMore(true);
                    // Posted rather than called directly, so the adapter change runs after the
                    // scroll callback that triggered this load.
                    recyclerView.post(this::notifyAdapterChanged);

                    return true;
                }

                private void notifyAdapterChanged() {
                    adapter.notifyDataSetChanged();
                }
            };
        }

        recyclerView.removeOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    /**
     * Spacing comes from the grid dimension resources. The adapter wraps the shared items list.
     */
    private void setupRecycler(View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        recyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpace, verticalSpace));
        adapter = new HistoryAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs after the online check. It clears the local table, asks the server to delete
     * everything, then reloads. Offline it only shows the snackbar. Returns null to satisfy the
     * Kotlin Unit callback.
     */
    private Unit onClearHistoryConfirmed(Boolean isOnline) {
        if (isOnline) {
            AppComponents.getInstance().getHistoryDBAdapter().deleteAllItems();
            AppComponents.getInstance().getSyncServiceHelper().deleteAllHistory();
            reloadHistory();
        } else {
            showSnackbar();
        }
        return null;
    }

    /**
     * Both dialog buttons use this listener; only the positive one clears history. Logged-out
     * users lose only local rows, while logged-in users go through another online check. The
     * update event is posted right after either branch starts.
     */
    private void onClearDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!TermiusStorage.getInstance().isLoggedIn()) {
                AppComponents.getInstance().getHistoryDBAdapter().deleteAllItems();
            } else {
                AsyncOnlineCheckerKt.asyncOnlineChecker(this::onClearHistoryConfirmed);
            }
            EventBus.getDefault().post(new HistoryUpdateEvent());
        }

        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Logged-in users who are offline get the snackbar instead of the dialog. Logged-out users
     * always see the dialog.
     */
    private Unit showClearDialog(Boolean isOnline) {
        if (TermiusStorage.getInstance().isLoggedIn() && !isOnline) {
            showSnackbar();
            return null;
        }

        AlertDialogHelper dialogHelper = new AlertDialogHelper(new MaterialAlertDialogBuilder(getActivity()));

        DialogInterface.OnClickListener listener = this::onClearDialogClick;
        dialogHelper.getBuilder().setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create().show();

        return null;
    }

    /**
     * Same login and online rule as clearing. After deletion, the stored history count is reset
     * from the rows not marked deleted.
     */
    private Unit onDeleteHostsConfirmed(long[] params, Boolean isOnline) {

        if (TermiusStorage.getInstance().isLoggedIn() && !isOnline) {
            showSnackbar();
            return null;
        }
        connectionListener.onDeleteConnections(params, true);
        TermiusStorage.getInstance().setHistoryCount(AppComponents.getInstance().getHistoryDBAdapter().getItemListWhichNotDeleted().size());
        return null;
    }

    /**
     * Ignored while the fragment is hidden. Restarting loader 0 with forceLoad reloads local rows
     * even if the loader already has data. The stop event ends this fragment's own refresh
     * spinner.
     */
    private void reloadOnHistoryUpdate(HistoryUpdateEvent event) {
        if (isVisible()) {
            hasMore = event.hasNext(hasMore);
            getLoaderManager().restartLoader(0, null, this)
                    .forceLoad();
            EventBus.getDefault().post(new StopRefreshingEvent());
        }
    }

    /**
     * The argument is ignored. The bar hides when there is no menu or no visible item.
     */
    private Boolean isMenuEmpty(Boolean aBoolean) {
        Menu menu = contextualMenu.getMenu();
        return (menu == null || !menu.hasVisibleItems());
    }

    /**
     * Pull-to-refresh works only when logged in and online, and enabling it also starts a sync
     * straight away.
     */
    private Unit updateRefreshEnabled(Boolean isOnline) {
        if (TermiusStorage.getInstance().isLoggedIn() && isOnline) {
            refreshLayout.setEnabled(true);
            startHistorySync2();
        } else {
            refreshLayout.setEnabled(false);
        }

        return null;
    }

    /**
     * Skipped when the view is gone. The action reopens the clear-all confirmation.
     */
    private void showSnackbar() {
        View view = getView();
        if (view != null) {
            SnackBarBuilder.Companion.make(getActivity(), view, R.string.history_snackbar_message, Snackbar.LENGTH_LONG)
                    .setAction(R.string.history_snackbar_action, this::onEmptyActionClick)
                    .show();
        }
    }

    /**
     * Needs an attached activity. Clear-all is shown only when there are rows, and the FAB is
     * always hidden on this screen.
     */
    private void setupContextualMenu() {
        if (getActivity() == null) return;

        contextualMenu = new BottomAppBarController();
        contextualMenu.attach(requireActivity());
        contextualMenu.setBottomAppBarMode(getMenuRes());

        MenuItem item = contextualMenu.findMenuItem(R.id.clear_all_connections);
        if (item != null) {
            item.setVisible(items.size() > 0);
        }

        contextualMenu.setMenuItemClickListener(this::onMenuItemSelected);

        contextualMenu.setFabHideCondition(() -> alwaysTrue());
        contextualMenu.setBottomAppBarHideCondition(value -> isMenuEmpty(value));
    }

    /**
     * Only ends the listener's loading state when more pages were expected.
     */
    private void cancelLoadMore() {
        if (hasMore && loadMoreListener != null) {
            loadMoreListener.finishLoading();
        }
    }

    /**
     * Shows the spinner first. Unlike onLoadMore, it passes no offset.
     */
    private void startHistorySync2() {
        EventBus.getDefault().post(new StartRefreshingEvent());
        AppComponents.getInstance().getSyncServiceHelper().startHistorySync(null, null);
    }

    /**
     * Reloads local data, then an online check decides whether refresh is enabled and a sync
     * starts. This runs on every resume and every sync-state change.
     */
    private void reloadHistory() {
        getLoaderManager().restartLoader(0, null, this)
                .forceLoad();
        AsyncOnlineCheckerKt.asyncOnlineChecker(this::updateRefreshEnabled);
    }

    /**
     * Maps selected adapter positions to host ids. Positions at or past the list size are skipped.
     * Example: positions 2 and 7 with 5 items give only items[2]'s id.
     */
    public void deleteSelectedHosts() {
        List<Integer> selected = adapter.getSelectedPositions();
        List<Long> ids = new ArrayList<Long>();
        if (selected != null) {
            int size = items.size();
            for (int index : selected) {
                if (index < size) {
                    ids.add(items.get(index).host.getId());
                }
            }
        }

        // Copied into a primitive array for the deletion callback.
        long[] params = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            params[i] = ids.get(i);
        }
        AsyncOnlineCheckerKt.asyncOnlineChecker(initOnline -> onDeleteHostsConfirmed(params, initOnline));
    }

    /**
     * The first long press selects the row and starts the action mode. Once active, a long press
     * acts like a normal tap and toggles selection. Always consumes the event.
     */
    @Override
    public boolean onLongClick(int position, Point origin, ItemClickInfo clickInfo) {
        adapter.setAnimationDuration(300);

        if (!actionModeHolder.isActionModeActive()) {
            adapter.toggleSelection(position);
            clickInfo.update(adapter.isSelected(position), adapter.isAnimationEnabled());
            actionModeHolder.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, clickInfo);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // With nothing selected, the list scrolls to the top and the action is not handled.
        List<Integer> selectedPositionList = adapter.getSelectedPositions();
        if (selectedPositionList.size() == 0) {
            recyclerView.scrollToPosition(0);
            return false;
        }

        // Connect and add-to-hosts act only on the first selected row. Delete uses the whole
        // selection.
        UsedHost host = items.get(selectedPositionList.get(0)).host;

        int itemId = item.getItemId();
        if (itemId != R.id.add_to_host) {
            if (itemId != R.id.connect) {
                if (itemId != R.id.delete) {
                    // Unknown items return false and leave the mode open.
                    return false;
                }
                deleteSelectedHosts();
            } else {
                connectionListener.onConnect(host);
            }
        } else {
            ConfigManager.getInstance().trackAddToHostOrigin(FlowSource.Origin.HISTORY);
            connectionListener.onAddToHosts(host);
        }
        // Every handled action closes the mode, which clears the selection in onDestroyActionMode.
        mode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ConfigManager.getInstance().trackContextMenuOpened(FlowSource.Screen.HISTORY);
        // Passing 0 leaves the mode's own menu empty. The actions live in the bottom app bar,
        // switched over by the next line now that the holder is active.
        actionModeHolder.onActionModeCreated(mode, menu, 0);
        contextualMenu.setBottomAppBarMode(getMenuRes());
        requireActivity().getWindow().setStatusBarColor(KotlinExtensionsKt.getThemeColor(requireContext(), R.attr.termius_background_foreground));
        return true;
    }

    /**
     * Inflates the outer grid layout, then the swipeable list into its content frame, then the
     * empty hint if its container exists. The recycler must be set up before the pagination
     * helper, whose ready callback adds the load-more listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout bodyFrame = contentView.findViewById(R.id.content_frame);
        View bodyView = inflater.inflate(R.layout.history_swipable_recycler_fragment, bodyFrame);
        ViewGroup emptyLayout = bodyView.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutRes() != 0 && emptyLayout != null) {
            View view = inflater.inflate(getEmptyLayoutRes(), emptyLayout);
            emptyViewHelper.bindView(view);
            emptyViewHelper.setHintResId(R.string.empty_hint_history);
        }

        setupRecycler(contentView);
        setupContextualMenu();

        refreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshExtensionsKt.applyColorScheme(refreshLayout);
        refreshLayout.setSwipeableChildren(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(createRefreshListener());

        paginationHelper.setOnLayoutManagerReadyListener(this::onPaginationReady);
        paginationHelper.setup(getActivity(), recyclerView);

        // Tied to the view lifecycle, so the observer stops when the view is destroyed.
        TermiusStorage.getInstance().getSyncStateLiveData()
                .observe(getViewLifecycleOwner(), this::onSyncStateChanged);

        return contentView;
    }

    /**
     * The holder is marked inactive first, so getMenuRes below returns the normal history menu.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeHolder.onActionModeDestroyed();
        requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Clears any leftover selection, for example when the mode is closed by back instead of by
        // an action.
        if (adapter.getSelectedItemCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }

        contextualMenu.setBottomAppBarMode(getMenuRes());
        MenuItem item = contextualMenu.findMenuItem(R.id.clear_all_connections);
        if (item != null) {
            item.setVisible(items.size() > 0);
        }
    }

    @Override
    public void onDestroyView() {
        paginationHelper.release();
        super.onDestroyView();
    }

    /**
     * Skipped before the view exists. Posting to the recycler moves the reload onto its message
     * queue, where the visibility check runs.
     */
    @Subscribe
    public void onHistoryUpdated(HistoryUpdateEvent event) {
        if (recyclerView != null) {
            recyclerView.post(() -> reloadOnHistoryUpdate(event));
        }
    }

    /**
     * Called after each invalidate. The individual-item group is shown only for exactly one
     * selection, matching the actions that use only the first row.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Menu menu2 = contextualMenu.getMenu();
        if (menu2 != null) {
            List<Integer> selectedPositionList = adapter.getSelectedPositions();
            mode.setTitle(getString(R.string.d_selected, selectedPositionList.size()));
            menu2.setGroupVisible(R.id.menu_group_individual, selectedPositionList.size() == 1);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadHistory();
    }

    /**
     * Restores the listener that onStop nulled, but only once the layout manager exists. Otherwise
     * onPaginationReady adds it later.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (loadMoreListener == null && recyclerView != null && paginationHelper.getLayoutManager() != null) {
            setupLoadMore();
        }
    }

    /**
     * Removes every scroll listener and drops load-more, so the next onStart builds a fresh one.
     */
    @Override
    public void onStop() {
        recyclerView.clearOnScrollListeners();
        loadMoreListener = null;
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * While the mode is active, bottom-bar taps go to the action handler. Otherwise only clear-all
     * is handled.
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        boolean handled = false;
        if (actionModeHolder.isActionModeActive()) {
            handled = onActionItemClicked(actionModeHolder.getActionMode(), item);
        } else if (item.getItemId() == R.id.clear_all_connections) {
            confirmClearAll();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLoadFinished(Loader<List<UsedHost>> loader, List<UsedHost> data) {
        // Any pending page request is treated as finished once new data arrives.
        adapter.setLoadingMore(false);
        cancelLoadMore();

        items.clear();

        // Insert a date header before each group of hosts created on the same day
        String prevDate = null;
        for (UsedHost host : data) {
            // The first host always starts a header. Later hosts add one only when their date
            // differs from the previous host's. Example: dates A, A, B give header A, h1, h2,
            // header B, h3.
            if (prevDate == null) {
                prevDate = formatHostDate(host);
                items.add(new HistoryAdapter.Item(prevDate));
            } else {
                String currentDate = formatHostDate(host);
                if (!prevDate.equals(currentDate)) {
                    prevDate = currentDate;
                    items.add(new HistoryAdapter.Item(prevDate));
                }
            }
            items.add(new HistoryAdapter.Item(host));
        }

        adapter.notifyDataSetChanged();
        updateEmptyState();

        MenuItem item = contextualMenu.findMenuItem(R.id.clear_all_connections);
        if (item != null) {
            item.setVisible(items.size() > 0);
        }
        // Stores the number of hosts, not rows, so headers are not counted.
        TermiusStorage.getInstance().setHistoryCount(data.size());
        // Re-evaluates the hide conditions now that the clear-all visibility may have changed.
        contextualMenu.applyConditions();
    }

    @Subscribe
    public void startRefreshing(StartRefreshingEvent event) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Subscribe
    public void stopRefreshing(StopRefreshingEvent event) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The hint is shown only when there are no rows and no refresh is running. refreshLayout must
     * already exist, so this works only after onCreateView.
     */
    public void updateEmptyState() {
        emptyViewHelper.updateVisibility((items == null || items.size() == 0)
                && !refreshLayout.isRefreshing(), null);
    }

    /**
     * In action mode a tap toggles selection. Removing the last selected row ends the mode, while
     * any other change invalidates it so onPrepareActionMode updates the title.
     */
    @Override
    public void onItemClick(int position, ItemClickInfo clickInfo) {
        if (actionModeHolder.isActionModeActive()) {
            adapter.setAnimationDuration(300);
            adapter.toggleSelection(position);
            clickInfo.update(adapter.isSelected(position), adapter.isAnimationEnabled());
            if (adapter.getSelectedItemCount() == 0) {
                actionModeHolder.getActionMode().finish();
            } else {
                actionModeHolder.getActionMode().invalidate();
            }
        } else {
            HistoryAdapter.Item item = items.get(position);
            // Items of type 0 open no connection, and nothing happens while no listener is set.
            if (connectionListener != null && item.getType() != 0) {
                connectionListener.onConnectionClick(item.host, item.host.getId());
            }
        }
    }

    /**
     * Checks connectivity before deciding between the dialog and the snackbar.
     */
    private void confirmClearAll() {
        AsyncOnlineCheckerKt.asyncOnlineChecker(this::showClearDialog);
    }

    private int getEmptyLayoutRes() {
        return R.layout.history_empty_layout;
    }

    /**
     * A swipe starts the same sync that updateRefreshEnabled starts.
     */
    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return this::startHistorySync2;
    }

    private void onEmptyActionClick(View v) {
        confirmClearAll();
    }

    private void onPaginationReady(GridLayoutManager manager) {
        setupLoadMore();
    }

    /**
     * Both the start and the end of a sync trigger a reload; the value is ignored.
     */
    private void onSyncStateChanged(Boolean isSyncing) {
        reloadHistory();
    }

    private static Boolean alwaysTrue() {
        return true;
    }

    /**
     * Empties the shared list when the loader releases its data.
     */
    @Override
    public void onLoaderReset(Loader<List<UsedHost>> loader) {
        items.clear();
    }

    public int getContextualMenuRes() {
        return R.menu.history_contextual_menu;
    }

    @Override
    public Loader<List<UsedHost>> onCreateLoader(int id, Bundle bundle) {
        return new HistoryLoader(getActivity());
    }

    @Override
    public int getTitleRes() {
        return R.string.history_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onItemClick checks this for null, but the action handlers and deletion call it directly, so
     * it must be set before action mode is used.
     */
    public void setConnectionListener(ConnectionSelectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Passes a null origin to the shared long-press handler.
     */
    @Override
    public boolean onItemLongClick(int position, ItemClickInfo clickInfo) {
        return onLongClick(position, null, clickInfo);
    }


    /**
     * An empty marker event; subscribers show the refresh spinner.
     */
    public static class StartRefreshingEvent {
    }

    /**
     * Empty marker event that hides the refresh spinner.
     */
    public static class StopRefreshingEvent {
    }
}
