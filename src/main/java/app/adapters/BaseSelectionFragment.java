/*
 * Loads the snippet list through a LoaderManager loader with id 0. That loader reads the database
 * on a background thread and builds the rows for either the top level or one package. The opened
 * package id is the only state that picks the level: openPackage and the Back callback change it
 * and restart the loader, and it survives recreation through the saved state. While a package is
 * open, Back returns to the top level instead of leaving. Subclasses get row lookups and the
 * empty-hint update, and they supply the action-mode callbacks.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.DbModelAbstract;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;

import java.util.ArrayList;
import java.util.List;

import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;
import ui.BottomAppBarController;
import ui.EmptyViewController;

/**
 * The snippet list: the packages and the snippets outside them, or the snippets of one opened
 * package, loaded from the database. A long click starts the screen's action mode; the FAB adds a
 * package (the package editor, for a result).
 */
public abstract class BaseSelectionFragment extends Fragment implements ActionModeCallbackProvider,
        ActionMode.Callback, LoaderManager.LoaderCallbacks<List<SnippetEntries.TypedItem>> {

    /**
     * Request code for the package editor; onActivityResult matches it together with the result
     * code below to decide whether to reload.
     */
    private static final int REQUEST_PACKAGE_EDITOR = 1;
    private static final int RESULT_PACKAGE_SAVED = 178;

    protected RecyclerView recyclerView;
    protected final SnippetEntries adapter = new SnippetEntries(this);
    private final EmptyViewController emptyViewController = new EmptyViewController();
    /**
     * Null means the top level; otherwise this is the database id of the opened package.
     */
    private Long packageId;
    /** Back from an opened package returns to the top level. */
    private final OnBackPressedCallback closePackage = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // Disabled first, so the next Back falls through to the activity's other handlers.
            setEnabled(false);
            packageId = null;
            // The loader reads packageId when it is created, so packageId must be cleared before
            // this restart.
            LoaderManager.getInstance(BaseSelectionFragment.this).restartLoader(0, null, BaseSelectionFragment.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A turn keeps the opened package, and with it Back to the top level.
        if (savedInstanceState != null) packageId = (Long) savedInstanceState.getSerializable("packageId");
        // Enabled only when a package was open before the recreation.
        closePackage.setEnabled(packageId != null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, which restores the top level.
        outState.putSerializable("packageId", packageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snippet_selection_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyViewController.bindView(view.findViewById(R.id.empty_view));
        emptyViewController.setHintResId(R.string.empty_hint_snippets);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reconnects to an existing loader with id 0 after the view is recreated, so its last data
        // comes back without a new load.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // Tied to the view's lifecycle, so the callback is removed with the view and added again
        // in the next onViewCreated.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), closePackage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar is set up again on each resume: the menu is cleared, the bar and the FAB
        // are always shown, and the FAB opens the package editor.
        BottomAppBarController bar = new BottomAppBarController();
        bar.attach(requireActivity());
        bar.clearMenu();
        bar.setBottomAppBarHideCondition(fabHidden -> false);
        bar.setFabHideCondition(() -> false);
        bar.setFabClickListener(v -> openPackageEditor());
    }

    private void openPackageEditor() {
        Intent intent = new Intent(requireContext(), NavigationRouterActivity.class)
                .setAction(NavigationRouterActivity.SNIPPET_PACKAGE_EDITOR_ACTION)
                .putExtra("packageId", -1L);
        // Started for a result, so a save in the editor reloads the list on return.
        startActivityForResult(intent, REQUEST_PACKAGE_EDITOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the editor, leaves the list as it is.
        if (requestCode == REQUEST_PACKAGE_EDITOR && resultCode == RESULT_PACKAGE_SAVED) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<List<SnippetEntries.TypedItem>> onCreateLoader(int id, Bundle args) {
        // The loader keeps the packageId it gets here, so a change of packageId needs a restart to
        // be seen.
        return new EntriesLoader(requireContext(), packageId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<SnippetEntries.TypedItem>> loader, List<SnippetEntries.TypedItem> data) {
        adapter.setItems(data);
        // Run after every load so the hint follows the new rows.
        updateState();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<SnippetEntries.TypedItem>> loader) {
        // Empties the rows while the old data is released.
        adapter.setItems(new ArrayList<>());
    }

    /** Shows the empty hint while the list is empty; returns whether it is. */
    protected boolean updateState() {
        boolean isEmpty = adapter.getItemCount() == 0;
        emptyViewController.updateVisibility(isEmpty, false, null);
        return isEmpty;
    }

    /** The snippet at the position, null when that row is not a snippet. */
    protected SnippetItem getSnippetAt(int position) {
        SnippetEntries.TypedItem item = adapter.getItem(position);
        // Also null when the adapter gives no item for the position.
        return item != null ? item.snippet : null;
    }

    /** The package at the position, null when that row is not a package. */
    protected PackageItem getPackageAt(int position) {
        SnippetEntries.TypedItem item = adapter.getItem(position);
        return item != null ? item.packageItem : null;
    }

    /** Shows the snippets of the package instead of the top level. */
    protected void openPackage(long id) {
        // Set before the restart because onCreateLoader reads it.
        packageId = id;
        closePackage.setEnabled(true);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public boolean onItemLongClick(int position, ItemClickInfo data) {
        // True only when the action mode started; this fragment serves as its callback.
        return ((AppCompatActivity) requireActivity()).startSupportActionMode(this) != null;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    /** Packages first (top level only), then the snippets, each in the order they were added. */
    private static class EntriesLoader extends AsyncTaskLoader<List<SnippetEntries.TypedItem>> {
        private final Long packageId;

        EntriesLoader(Context context, Long packageId) {
            super(context);
            this.packageId = packageId;
        }

        @Override
        protected void onStartLoading() {
            // Forces a load on every start, so each start queries the database again.
            forceLoad();
        }

        @Override
        public List<SnippetEntries.TypedItem> loadInBackground() {
            AppComponents components = AppComponents.getInstance();
            List<SnippetEntries.TypedItem> items = new ArrayList<>();
            List<SnippetDBModel> snippets;
            if (packageId == null) {
                // At the top level there is one row per package that is not deleted, with its
                // snippet count.
                for (SnippetPackageDBModel model : components.getSnippetPackageDBAdapter().getItemListWhichNotDeleted()) {
                    // Counts the package's snippets that are not marked for deletion. The count
                    // both selects the plural form and fills it in, so 1 and 3 can use different
                    // wording. getContext here is the loader's application context.
                    int count = components.getSnippetDBAdapter().getItemList("package_id=? AND status!=" + DbModelAbstract.STATUS_TO_DELETE, model.getIdInDatabase()).size();
                    items.add(new SnippetEntries.TypedItem(new PackageItem(model),
                            getContext().getResources().getQuantityString(R.plurals.snippets_count, count, count)));
                }
                // Snippets with no package, shown after the packages.
                snippets = components.getSnippetDBAdapter().getItemList("package_id IS NULL AND status!=" + DbModelAbstract.STATUS_TO_DELETE);
            } else {
                // Inside a package, only its snippets are listed, without package rows.
                snippets = components.getSnippetDBAdapter().getItemList("package_id=? AND status!=" + DbModelAbstract.STATUS_TO_DELETE, packageId);
            }
            for (SnippetDBModel model : snippets) {
                items.add(new SnippetEntries.TypedItem(new SnippetItem(model)));
            }
            return items;
        }
    }
}
