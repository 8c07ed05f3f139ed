/*
 * Shows the keychain screen: a sectioned grid of multi keys, identities and SSH keys read from
 * storage, with search, sorting, pull-to-refresh sync, multi-select actions and a sheet for adding
 * items. reloadData fills the three source lists, filterItems narrows them by the current query,
 * updateSortedList sorts identities and keys, and populateList flattens everything into the items
 * list that the adapter draws. A click goes to a pick listener if one is set, to selection
 * toggling while an action mode is active, or else to the key and identity actions set from
 * outside. The action mode swaps the bottom bar menu, and onPrepareActionMode keeps its items in
 * step with the selection. Export to file goes through a document picker, and the picked location
 * comes back in onExportResult.
 */
package keychain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.keymanager.SshKeyGenActivity;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.navigation.HotkeyEvents;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.widget.SwipeRefreshExtensionsKt;

import sshkeys.HostEditor;
import sshkeys.IdentityActions;
import sshkeys.SshKeyDetailsFragment;
import sshkeys.WelcomeScreenDirections;

import org.greenrobot.eventbus.EventBus;
import app.utils.SearchViewHelper;
import app.utils.SnackBarBuilder;
import app.utils.KotlinExtensionsKt;

import config.ConfigManager;
import analytics.FlowSource;

import coroutines.DispatcherProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.greenrobot.eventbus.Subscribe;

import export.KeyExportActions;
import export.KeyFileExporter;

import history.ActionModeHolder;

import handlers.ItemClickHandler;

import keychain.KeychainAdapter.IdentityListItem;

import keylist.ImportKeyActionSheet;
import keylist.MultiKeyItem;
import keylist.SshKeyItem;

import serialization.KeySerializer;

import sharing.ActionModeCallbackProvider;
import sharing.GridSpacingDecoration;
import sharing.ItemClickInfo;

import sorting.SortHelper;
import sorting.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ui.BottomAppBarController;
import ui.EmptyHintBinder;
import ui.Flag;
import ui.GridLayoutManagerComponent;

/**
 * Acts as its own click handler and action-mode callback, so both list taps and bottom bar menu
 * items end up in the methods below and share the selection state held by the adapter and the
 * selection holder.
 */
public class KeychainFragment extends Fragment implements ItemClickHandler, ActionMode.Callback, ActionModeCallbackProvider,
        KeychainTab {

    protected RecyclerView recyclerView;
    protected KeychainAdapter adapter;
    /**
     * The flattened rows the adapter draws, with headers mixed in. The adapter gets this same list
     * instance in initRecyclerView, so it must only be cleared and refilled in place and never
     * reassigned.
     */
    protected List<IdentityListItem> items = new ArrayList<>();
    /**
     * Unfiltered identities from the last load; filterIdentities reads this list and never changes
     * it.
     */
    protected List<Identity> identities = new ArrayList<>();
    /**
     * Unfiltered SSH key rows from the last load, each marked by loadKeys with whether it has a
     * certificate.
     */
    protected List<SshKeyItem> sshKeys = new ArrayList<>();
    /**
     * Unfiltered multi keys parsed from stored data; an empty list gives no multi-key section.
     */
    protected List<MultiKeyItem> multiKeys = new ArrayList<>();
    /**
     * Holds the current action mode, and isActionModeActive decides whether taps select rows and
     * which menu the bottom bar shows.
     */
    protected ActionModeHolder selection = new ActionModeHolder();
    private final GridLayoutManagerComponent recyclerHelper = new GridLayoutManagerComponent();
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private HostEditor hostEditor;
    private IdentityActions identityActions;
    private KeyActions keyActions;
    /**
     * When set, the screen is in pick mode: a tap hands the picked identity or key to this
     * callback, and long presses no longer start selection.
     */
    private ValueCallback<Object> listener;
    private String keysHeaderTitle;
    private String multiKeysHeaderTitle;
    private String identityHeaderTitle;
    private final EmptyHintBinder emptyStateHelper = new EmptyHintBinder();
    private Toolbar toolbar;
    /**
     * The last search text. reloadData passes it to filterItems again, so a refresh keeps the list
     * filtered; collapsing the search resets it to empty.
     */
    private String query = "";
    private MenuItemImpl searchItem;
    /**
     * True while the search view is expanded. It hides the FAB through the hide condition and
     * makes the action mode leave the bar menu alone.
     */
    private boolean searching = false;
    protected BottomAppBarController actionBarHelper = new BottomAppBarController();
    /**
     * The database model of the first selected key row, loaded in onActionItemClicked. It has to
     * outlive the finished action mode because onExportResult reads it after the document picker
     * returns.
     */
    private SshKeyDBModel selectedKey;
    private SortHelper sortHelper;
    /**
     * Registered in onCreate; the export-to-file action launches the create-document picker
     * through it.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    private KeyFileExporter exportPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The grid layout supplies the content frame, the swipable recycler layout is inflated
        // into it, and an empty-state view is added only if a layout resource is given and the
        // container exists.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout content = rootView.findViewById(R.id.content_frame);
        ViewGroup swipableLayout = (ViewGroup) inflater.inflate(R.layout.swipable_recycler_fragment, content);
        ViewGroup emptyViewContainer = swipableLayout.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutRes() != 0 && emptyViewContainer != null) {
            View emptyView = inflater.inflate(getEmptyLayoutRes(), emptyViewContainer);
            emptyStateHelper.bindView(emptyView);
            emptyStateHelper.setHintResId(getEmptyHintRes());
            emptyStateHelper.setSubtitleView(rootView.findViewById(R.id.search_hint));
        }

        // The recycler view has to exist before recyclerHelper.setup below. setupToolbar relies on
        // sortHelper, which onCreate has already built because onCreate runs before onCreateView.
        initRecyclerView(rootView);
        setupToolbar();

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshExtensionsKt.applyColorScheme(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());
        recyclerHelper.setup(getActivity(), recyclerView);

        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so the refresh indicator is never updated on a dead view.
        TermiusStorage.getInstance().getSyncStateLiveData().observe(getViewLifecycleOwner(), (refreshing) -> {
            updateRefreshing(refreshing);
        });
        return rootView;
    }

    /**
     * Header titles are read here, so the create*Header methods only return titled headers after
     * the view has been created.
     */
    private void initRecyclerView(View parentView) {
        recyclerView = parentView.findViewById(R.id.recycler_view);
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        identityHeaderTitle = getString(R.string.identity_header_title);
        keysHeaderTitle = getString(R.string.shh_keys_header_title);
        multiKeysHeaderTitle = getString(R.string.shh_multi_keys_header_title);
        recyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpace, verticalSpace));
        adapter = new KeychainAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Pulling to refresh starts a full sync and does not reload the list here. The spinner follows
     * the sync state LiveData observed in onCreateView, and new data reaches the list through the
     * reloads in onResume, on sort changes and on update events.
     */
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return () -> startFullSync();
    }

    private static void startFullSync() {
        AppComponents.getInstance().getSyncServiceHelper().startFullSync();
    }

    /**
     * While selecting, the bar shows the selection menu from getMenuRes; otherwise it shows the
     * plain keychain menu with search and sort.
     */
    private int getToolbarMenuRes() {
        if (selection.isActionModeActive())
            return getMenuRes();
        return R.menu.keychain_bottom_app_bar;
    }

    public int getMenuRes() {
        return R.menu.identities_menu;
    }

    /**
     * Called on view creation and again when an action mode ends. Re-attaching resets the bar menu
     * and listeners, so the search view and sort checkmarks are rebuilt for the new menu each
     * time.
     */
    protected void setupToolbar() {
        actionBarHelper.attach(requireActivity());
        actionBarHelper.setBottomAppBarMode(getToolbarMenuRes());
        actionBarHelper.setMenuItemClickListener(this::handleMenuItem);
        actionBarHelper.setFabClickListener(this::onAddButtonClick);
        actionBarHelper.setFabHideCondition(this::isActionModeOrSearching);
        // The bottom bar itself is never hidden; only the FAB depends on searching or selecting.
        actionBarHelper.setBottomAppBarHideCondition(value -> false);
        setupSearchView();
        updateSelectAllState();
    }

    private Boolean isActionModeOrSearching() {
        return searching || selection.isActionModeActive();
    }

    /**
     * While an action mode is active, every bar item counts as an action-mode item. The sort
     * parent returns true so that only its submenu opens. A sort choice checks the item, and
     * SortHelper then stores it and calls reloadData.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (selection.isActionModeActive()) {
            return onActionItemClicked(selection.getActionMode(), item);
        } else if (item.getItemId() == R.id.sort_type) {
            return true;
        }
        else if (item.getItemId() == R.id.sort_type_by_name || item.getItemId() == R.id.sort_type_by_date) {
            if (!item.isChecked())
                item.setChecked(true);
            sortHelper.onSortTypeSelected(item.getItemId());
        }
        return false;
    }

    private void onAddButtonClick(View v) {
        showAddKeyDialog();
    }

    /**
     * Despite its name, this only syncs the sort checkmarks in the current bar menu with the
     * stored sort type.
     */
    private void updateSelectAllState() {
        sortHelper.updateMenu(actionBarHelper.getMenu());
    }

    /**
     * The menu is swapped and the FAB hidden only when not searching, because searching keeps its
     * search field in the bar and has already hidden the FAB.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ConfigManager.getInstance().reportMultiSelectStarted(FlowSource.Screen.KEYCHAIN);
        // The trailing 0 is passed through to the selection holder unchanged.
        selection.onActionModeCreated(mode, menu, 0);
        if (!searching)
            actionBarHelper.setBottomAppBarMode(getToolbarMenuRes());
        // The status bar takes the theme's foreground colour during selection; onDestroyActionMode
        // sets it back to transparent.
        requireActivity().getWindow().setStatusBarColor(KotlinExtensionsKt.getThemeColor(
                requireContext(),
                R.attr.termius_background_foreground
        ));
        if (!searching)
            actionBarHelper.applyConditions();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Menu actionMenu = actionBarHelper.getMenu();
        // With no bar menu there is nothing to prepare, and returning false tells the action mode
        // that nothing changed.
        if (actionMenu == null) return false;

        List<Integer> positions = adapter.getSelectedItemPositions();
        mode.setTitle(getString(R.string.d_selected, positions.size()));
        // While searching, only the title with the selected count is kept current, because the bar
        // still holds the search field and not the selection menu.
        if (searching)
            return true;

        // The export items are shown first and then narrowed below. A single selection whose
        // position is out of range keeps these defaults.
        actionMenu.setGroupVisible(R.id.menu_group_individual, true);
        actionMenu.findItem(R.id.export_to_host).setVisible(true);
        actionMenu.findItem(R.id.export_to_file).setVisible(true);
        actionMenu.findItem(R.id.export_via_email).setVisible(true);
        // With exactly one row selected, edit is offered and export only for key rows (types 1 and
        // 3). Delete is hidden for a shared item unless shared items may be edited. For example, a
        // single shared identity in a read-only shared vault shows edit but neither export nor
        // delete.
        if (positions.size() == 1) {
            if (positions.get(0) >= 0 && positions.get(0) < adapter.getItemCount()) {
                IdentityListItem item = items.get(positions.get(0));
                boolean areKeysOrHostIdentities = item.getType() == 1 || item.getType() == 3;
                actionMenu.findItem(R.id.edit).setVisible(true);
                actionMenu.findItem(R.id.export_to_host).setVisible(areKeysOrHostIdentities);
                actionMenu.findItem(R.id.export_to_file).setVisible(areKeysOrHostIdentities);
                actionMenu.findItem(R.id.export_via_email).setVisible(areKeysOrHostIdentities);
                setDeleteVisible(actionMenu, !isSharedItem(item) || TermiusStorage.getInstance().canEditSharedItems());
            }
        } else {
            actionMenu.findItem(R.id.edit).setVisible(false);
            actionMenu.findItem(R.id.export_to_host).setVisible(false);
            actionMenu.findItem(R.id.export_to_file).setVisible(false);
            actionMenu.findItem(R.id.export_via_email).setVisible(false);
            setDeleteVisible(actionMenu, !containsSharedSelection(positions) || TermiusStorage.getInstance().canEditSharedItems());
        }
        actionMenu.findItem(R.id.clear_selections).setVisible(positions.size() > 0);
        actionMenu.findItem(R.id.select_identities).setVisible(true);
        actionMenu.findItem(R.id.select_ssh_keys).setVisible(true);
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // The first selected row decides selectedKey, and every export action works on that one
        // key only. For an identity row, selectedKey stays null.
        List<Integer> positions = adapter.getSelectedItemPositions();
        SshKeyItem identityItem = null;
        selectedKey = null;
        if (items.get(positions.get(0)).getType() == 1
                || items.get(positions.get(0)).getType() == 3) {
            identityItem = items.get(positions.get(0)).sshKey;
            selectedKey = AppComponents.getInstance().getSshKeyDBAdapter().getItemByLocalId(identityItem.getId());
        }

        switch (item.getItemId()) {
            case R.id.edit:
                editSelected();
                break;
            case R.id.delete:
                deleteSelected();
                break;
            // Finishing the mode runs onDestroyActionMode, which clears the selections, so the
            // mode.finish at the end is skipped here.
            case R.id.clear_selections:
                selection.getActionMode().finish();
                return true;
            // Opens the system create-document picker with the key label plus ".pub" as the
            // suggested name; the write happens later in onExportResult.
            case R.id.export_to_file: {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setTypeAndNormalize("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, selectedKey.getLabel() + ".pub");
                resultLauncher.launch(intent);
                break;
            }
            case R.id.export_via_email:
                KeyExportActions.exportViaEmail(getActivity(), selectedKey);
                break;
            case R.id.export_to_host:
                if (identityItem != null)
                    KeyExportActions.exportToHost(getActivity(), selectedKey, identityItem.getId());
                break;
            // The select-all actions return early so the action mode stays open with the grown
            // selection, while edit, delete and export end it through mode.finish below.
            case R.id.select_identities:
                selectAllOfType(0);
                return true;
            case R.id.select_ssh_keys:
                selectAllOfType(1);
                selectAllOfType(3);
                return true;
            default:
                return false;
        }
        mode.finish();
        return true;
    }

    /**
     * Nothing happens if the picker was cancelled or returned no URI, or if selectedKey is gone,
     * as after the fragment was created again and its fields were reset.
     */
    private void onExportResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;

        if (selectedKey == null) return;

        Intent resultData = result.getData();
        if (resultData == null) return;

        Uri uri = resultData.getData();

        if (uri == null) return;

        // KeyFileExporter serializes the key and writes it to the picked document using the IO
        // dispatcher and the app content resolver. The callback then shows a short snackbar for
        // success or failure.
        exportPresenter.exportToFile(
                selectedKey,
                uri,
                new KeyFileExporter.Callback() {
                    @Override
                    public void onFailure() {
                        showExportFailed();
                    }

                    @Override
                    public void onSuccess() {
                        showExportSuccess();
                    }
                }
        );
    }

    private void showExportFailed() {
        SnackBarBuilder.Companion.make(requireActivity(), requireView(), R.string.toast_export_failed, Snackbar.LENGTH_SHORT).show();
    }

    private void showExportSuccess() {
        SnackBarBuilder.Companion.make(requireActivity(), requireView(), R.string.toast_export_sucsses, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The holder is reset first, so setupToolbar below sees no active mode and puts back the
        // normal keychain menu.
        selection.onActionModeDestroyed();
        requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        setupToolbar();
        // Selections are cleared only if some remain, which avoids a full rebind when the mode
        // ended because the last row was deselected.
        if (adapter.getSelectedItemCount() > 0) {
            adapter.clearSelections();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        recyclerHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onCreate before onCreateView, so sortHelper exists by the time
        // setupToolbar uses it.
        toolbar = getActivity().findViewById(R.id.toolbar);
        // SortHelper reads and writes the sort choice under getSortPrefKey and calls reloadData
        // whenever the choice changes.
        sortHelper = new SortHelper(getSortPrefKey(), this::reloadData);
        // The tag matches the one used in showKeychainSheet. A sheet that survived recreation gets
        // its action listener again, because the old listener pointed at the destroyed fragment.
        Fragment sheet = requireActivity().getSupportFragmentManager().findFragmentByTag("KeychainModalActionBottomSheet");
        if (sheet instanceof KeychainActionBottomSheet) listenTo((KeychainActionBottomSheet) sheet);
        // An activity-result registration has to happen before the fragment is started, which is
        // why it is done here and not when the export item is tapped.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onExportResult(result)
        );
        exportPresenter = new KeyFileExporter(
                DispatcherProvider.io(),
                TermiusApplication.getAppContext().getContentResolver(),
                KeySerializer.INSTANCE
        );
    }

    public void setHostEditor(HostEditor editor) {
        hostEditor = editor;
    }

    /**
     * Looks up the key by its local id and opens its details screen; isPickMode is passed to
     * SshKeyDetailsFragment.
     */
    private void openIdentity(int id, boolean isPickMode) {
        SshKeyDBModel model = AppComponents.getInstance().getSshKeyDBAdapter().getItemByLocalId(id);
        openKeyFragment(model, isPickMode);
    }

    /**
     * Replaces the shared content frame and adds the step to the back stack, so Back returns to
     * this list. The returned value is the commit's back-stack id.
     */
    private int openKeyFragment(SshKeyDBModel model, boolean isPickMode) {
        Fragment nextFragment = new SshKeyDetailsFragment(isPickMode);

        Bundle args = new Bundle();
        args.putParcelable("ssh_key_extra", model);
        nextFragment.setArguments(args);
        return getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, nextFragment)
                .addToBackStack(null)
                .commit();
    }

    protected int openNewIdentity() {
        Fragment nextFragment = new NewIdentityFragment();
        return getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, nextFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so edits made in activities opened from here show
        // up on return. Events are only received between this register call and the unregister in
        // onPause.
        reloadData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pull-to-refresh is enabled only when sync is available, checked again on each start.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(TermiusStorage.getInstance().isSyncAvailable());
    }

    private void updateRefreshing(Boolean refreshing) {
        // A null sync state counts as not refreshing.
        swipeRefreshLayout.setRefreshing(refreshing != null && refreshing);
    }

    /**
     * The three loads must come before filterItems, which rebuilds items from the fresh source
     * lists using the current query.
     */
    public void reloadData() {
        loadIdentities();
        loadKeys();
        loadMultiKeys();
        filterItems(query);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void showImportOptions() {
        ConfigManager.getInstance().reportImportKey();
        ImportKeyActionSheet openActionSheet = new ImportKeyActionSheet(getActivity(), this);
        openActionSheet.show();
    }

    private void openKeyManagerNew() {
        ConfigManager.getInstance().reportCreateKey();
        Intent open = new Intent(getActivity(), SshKeyManagerChangeActivity.class);
        open.setAction("new");
        // The result of this request code is not handled in onActivityResult, which only reacts to
        // the import request code.
        startActivityForResult(open, 1105);
    }

    private void openGenerateKeyActivity() {
        ConfigManager.getInstance().reportGenerateKey();
        startActivity(new Intent(getActivity(), SshKeyGenActivity.class));
    }

    private int openCertificateFragment() {
        ConfigManager.getInstance().reportCreateCertificate();
        return getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new WelcomeScreenDirections())
                .addToBackStack(null)
                .commit();
    }

    /**
     * A successful result for the key import's request is forwarded as-is, retargeted to
     * SshKeyManagerChangeActivity with the "import" action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImportKeyActionSheet.REQUEST_CODE) {
                data.setClass(getActivity(), SshKeyManagerChangeActivity.class);
                data.setAction("import");
                startActivity(data);
            }
        }
    }

    /**
     * The activity gets both the parcelled model and the raw local id as extras under their own
     * keys.
     */
    private void editKey(int id) {
        SshKeyDBModel model = AppComponents.getInstance().getSshKeyDBAdapter().getItemByLocalId(id);
        Intent open = new Intent(getActivity(), SshKeyManagerChangeActivity.class);
        open.setAction("edit");
        open.putExtra("ssh_key_extra", model);
        open.putExtra("idOfKeyOfDataBase", id);
        startActivity(open);
    }

    /**
     * Sorts the given lists in place, so callers pass fresh filtered copies and not the source
     * lists. Multi keys keep their loaded order. getSortType reads "identity_sort_type" directly,
     * and a stored name that is not a SortType constant makes valueOf throw.
     */
    public void updateSortedList(List<Identity> identityItems, List<SshKeyItem> sshKeyItems, List<MultiKeyItem> multiKeyItems) {
        items.clear();
        switch (getSortType()) {
            case ByDate:
                Collections.sort(identityItems, (left, right) -> KeychainFragment.this.compareIdentitiesByDate(left, right));
                Collections.sort(sshKeyItems, (left, right) -> KeychainFragment.this.compareKeysByDate(left, right));
                break;
            case ByName:
                Collections.sort(identityItems, (left, right) -> KeychainFragment.this.compareIdentitiesByName(left, right));
                Collections.sort(sshKeyItems, (left, right) -> KeychainFragment.this.compareKeysByName(left, right));
                break;
        }
        populateList(identityItems, sshKeyItems, multiKeyItems);
    }

    /**
     * Date order here means higher id first. For ids 5 and 9, right 9 compared to left 5 is
     * positive, so id 9 sorts before id 5. A null on either side compares as equal.
     */
    private static int compareIdentitiesByDate(Identity left, Identity right) {
        if (left != null && right != null) {
            return Long.valueOf(right.getId()).compareTo(Long.valueOf(left.getId()));
        }

        return 0;
    }

    private static int compareKeysByDate(SshKeyItem left, SshKeyItem right) {
        if (left != null && right != null) {
            return Integer.valueOf(right.getId()).compareTo(Integer.valueOf(left.getId()));
        }

        return 0;
    }

    /**
     * Titles compare without regard to case, so "alpha" and "Alpha" tie and keep their relative
     * order, since Collections.sort is stable.
     */
    private static int compareIdentitiesByName(Identity left, Identity right) {
        if (left == null || right == null) {
            return 0;
        } else {
            return left.getTitle().compareToIgnoreCase(right.getTitle());
        }
    }

    private static int compareKeysByName(SshKeyItem left, SshKeyItem right) {
        if (left == null || right == null) {
            return 0;
        } else {
            return left.getTitle().compareToIgnoreCase(right.getTitle());
        }
    }

    private SortType getSortType() {
        String sortTypeName = TermiusStorage.getInstance().getPreferences().getString("identity_sort_type", SortHelper.DEFAULT_SORT_TYPE.name());
        return SortType.valueOf(sortTypeName);
    }

    @Override
    public boolean onItemLongClick(int position, Point viewCenter, ItemClickInfo itemClickInfo) {
        // In pick mode long presses are ignored and reported as not handled.
        if (listener != null) return false;

        // The first long press selects the row and starts the action mode. Once a mode is running,
        // a long press acts like a plain tap and toggles the row.
        adapter.setCheckAnimationDelay(300L);
        if (!selection.isActionModeActive()) {
            adapter.toggleItemSelection(position);
            itemClickInfo.updateSelection(adapter.isItemSelected(position), adapter.getSelectionMode());
            selection.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, itemClickInfo);
        }

        return true;
    }

    @Override
    public void onItemClick(int position, ItemClickInfo itemClickInfo) {
        // Any open search is collapsed before the tap is handled.
        IdentityListItem item = items.get(position);
        if (searchItem != null)
            searchItem.collapseActionView();

        // In pick mode the identity or key object is passed to the listener and nothing else
        // happens; header and multi-key rows give the listener nothing.
        if (listener != null) {
            if (item.getType() == 0) listener.accept(item.identity);
            if (item.getType() == 3) listener.accept(item.sshKey);
            if (item.getType() == 1) listener.accept(item.sshKey);
            return;
        }

        if (selection.isActionModeActive()) {
            toggleSelection(item, position, itemClickInfo);
        } else if (keyActions != null && identityActions != null) {
            if (item.getType() == 0) {
                keyActions.onIdentitySelected(item.identity.getId());
            } else if (item.getType() == 3) {
                openIdentity(item.sshKey.getId(), false);
            } else if (item.getType() == 1) {
                editKey(item.sshKey.getId());
            } else if (item.getType() == 2) {
                identityActions.onHeaderClicked(item.title);
            }
        }
    }

    @Override
    public boolean onItemLongPress(int position, ItemClickInfo itemClickInfo) {
        // Long presses report no view centre, so onItemLongClick gets null for it.
        return onItemLongClick(position, null, itemClickInfo);
    }

    /**
     * Header rows cannot be selected. Deselecting the last row ends the mode, which runs
     * onDestroyActionMode. Any other change invalidates the mode, so onPrepareActionMode refreshes
     * the title and menu.
     */
    private void toggleSelection(IdentityListItem item, int position, ItemClickInfo itemClickInfo) {
        if (item.getType() == 2) return;

        adapter.setCheckAnimationDelay(300L);
        adapter.toggleItemSelection(position);
        itemClickInfo.updateSelection(adapter.isItemSelected(position), adapter.getSelectionMode());
        if (adapter.getSelectedItemCount() == 0) {
            selection.getActionMode().finish();
        } else {
            selection.getActionMode().invalidate();
        }
    }

    /**
     * Acts only when exactly one row is selected. Unlike a plain tap on a type 3 row, this opens
     * its details with pick mode on.
     */
    public void editSelected() {
        List<Integer> positions = adapter.getSelectedItemPositions();
        if (positions == null || positions.size() != 1) return;
        IdentityListItem item = items.get(positions.get(0));
        if (item.getType() == 0) {
            keyActions.onIdentitySelected((int) item.identity.getId());
        } else if (item.getType() == 1) {
            editKey(item.sshKey.getId());
        } else if (item.getType() == 3) {
            openIdentity(item.sshKey.getId(), true);
        }
    }

    public void setListener(ValueCallback<Object> listener) {
        this.listener = listener;
    }

    public void deleteSelected() {
        List<Integer> positions = adapter.getSelectedItemPositions();
        if (positions.isEmpty()) return;
        adapter.setCheckAnimationDelay(0);
        // The two arrays have one slot per selected row, with -1 marking an unused slot. keys
        // collects identity ids for type 0 rows, and identities collects list positions for key
        // rows. For selected positions [1, 4], where row 1 is identity id 7 and row 4 is a key,
        // keys becomes [7, -1] and identities becomes [-1, 4].
        long[] keys = new long[positions.size()];
        long[] identities = new long[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            keys[i] = -1;
            identities[i] = -1;
            int position = positions.get(i);
            if (items.get(position).getType() == 0) {
                keys[i] = items.get(position).identity.getId();
            } else if (items.get(position).getType() == 1
                    || items.get(position).getType() == 3) {
                identities[i] = position;
            }
        }
        // deleteItems reads rows by position, so it has to run before reloadData rebuilds the
        // items list.
        deleteItems(identities);
        keyActions.deleteIdentities(getActivity(), keys, this);
        reloadData();
    }

    public interface ValueCallback<T> {
        void accept(T obj);
    }

    /**
     * Each value is a position in items, not a database id. Nothing is deleted without a host
     * editor.
     */
    private void deleteItems(long[] ids) {
        if (hostEditor == null) return;
        if (ids != null) {
            for (long id : ids) {
                if (id != -1) {
                    IdentityListItem item = items.get((int) id);
                    SshKeyItem bridge = item.sshKey;
                    // A shared key that may not be edited gets an alert instead of being deleted;
                    // every other key is queued on the host editor.
                    if (bridge.isShared() && !TermiusStorage.getInstance().canEditSharedItems()) {
                        new MaterialAlertDialogBuilder(getActivity())
                                .setMessage(R.string.delete_shared_item_alert_message)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else {
                        hostEditor.deleteKey(bridge, false, this);
                    }
                }
            }
            // The queued deletions are applied together in one change set after the loop.
            hostEditor.getChangeSet().apply();
        }
    }

    private void setupSearchView() {
        // The search item exists only in the plain keychain menu, so no search view is set up when
        // the selection menu is showing.
        MenuItemImpl item = actionBarHelper.findMenuItem(R.id.search);
        if (item != null) {
            SearchViewHelper searchView = new SearchViewHelper(getActivity(), item);
            searchView.setup();
            searchView.setOnActionExpandListener(createActionExpandListener());
            searchView.setOnQueryTextListener(createQueryListener());
        }
    }

    private MenuItem.OnActionExpandListener createActionExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The bar conditions are applied again so the FAB hides while searching.
                searching = true;
                actionBarHelper.applyConditions();
                EventBus.getDefault().post(new Flag(false));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The empty hint is updated with a null query, so the search-specific subtitle is
                // no longer used for it.
                emptyStateHelper.updateVisibility(items.size() == 0, null);
                query = "";
                searching = false;
                actionBarHelper.applyConditions();
                EventBus.getDefault().post(new Flag(true));
                // If a selection survived the search, the selection menu comes back, and
                // onPrepareActionMode fills it; it reads the bar menu, so the null menu argument
                // is not used.
                if (selection.isActionModeActive()) {
                    actionBarHelper.setBottomAppBarMode(getToolbarMenuRes());
                    onPrepareActionMode(selection.getActionMode(), null);
                }
                return true;
            }
        };
    }

    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                onSearchQuery(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearchQuery(query);
                return true;
            }
        };
    }

    /**
     * Storing the query first means later reloads filter with the same text.
     */
    private void onSearchQuery(String query) {
        this.query = query;
        filterItems(query);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void filterItems(String query) {
        // The query is lowercased once with a fixed locale, and every filter below lowercases its
        // titles the same way, so matching ignores case no matter what the device language is.
        String lowerQuery = query.toLowerCase(Locale.ENGLISH);

        List<Identity> identityItems = filterIdentities(lowerQuery);
        List<SshKeyItem> sshKeyItems = filterKeys(lowerQuery);
        List<MultiKeyItem> multiKeyItems = filterMultiKeys(lowerQuery);
        updateSortedList(identityItems, sshKeyItems, multiKeyItems);
        // The original text is passed on so the empty view can show a search-specific hint.
        emptyStateHelper.updateVisibility(this.items.size() == 0, query);
    }

    protected List<Identity> filterIdentities(String query) {
        List<Identity> filtered = new ArrayList<>(identities.size());
        if (query.isEmpty()) {
            filtered.addAll(identities);
        } else {
            // Whitespace-separated parts are OR-ed: an identity matches if any part is found in
            // its title or username. For "web prod", a title "prod-db" matches through the second
            // part. A leading space gives an empty first part, which every non-null title or
            // username contains.
            for (String qpart : query.split("\\s+")) {
                for (Identity identity : identities) {
                    String title = identity.getTitle();
                    String username = identity.getUsername();
                    boolean titleMatches = title != null &&
                            title.toLowerCase(Locale.ENGLISH).contains(qpart);
                    boolean usernameMatches = username != null &&
                            username.toLowerCase(Locale.ENGLISH).contains(qpart);
                    // The contains check keeps an identity that matches several parts from being
                    // added twice.
                    if ((titleMatches || usernameMatches) && !filtered.contains(identity)) {
                        filtered.add(identity);
                    }
                }
            }
        }
        return filtered;
    }

    protected List<SshKeyItem> filterKeys(String query) {
        List<SshKeyItem> filtered = new ArrayList<>(sshKeys.size());
        if (query.isEmpty()) {
            filtered.addAll(sshKeys);
        } else {
            // Same part-wise OR matching as filterIdentities, but only on the key title; keys
            // without a title never match a non-empty query.
            for (String qpart : query.split("\\s+")) {
                for (SshKeyItem sshKey : sshKeys) {
                    String title = sshKey.getTitle();
                    if (title != null &&
                            title.toLowerCase(Locale.ENGLISH).contains(qpart) &&
                            !filtered.contains(sshKey)) {
                        filtered.add(sshKey);
                    }
                }
            }
        }
        return filtered;
    }

    protected List<MultiKeyItem> filterMultiKeys(String query) {
        List<MultiKeyItem> filtered = new ArrayList<>(multiKeys.size());
        if (TextUtils.isEmpty(query)) {
            filtered.addAll(multiKeys);
        } else {
            // Multi keys have no title of their own, so each is matched against the footer string
            // formatted with its key count.
            String format = getString(R.string.ssh_multikey_footer);
            for (String qpart : query.split("\\s+")) {
                for (MultiKeyItem mk : multiKeys) {
                    String title = String.format(format, mk.getCount());
                    if (title.toLowerCase(Locale.ENGLISH).contains(qpart) && !filtered.contains(mk)) {
                        filtered.add(mk);
                    }
                }
            }
        }
        return filtered;
    }

    protected void loadIdentities() {
        identities.clear();
        identities.addAll(AppComponents.getInstance().getIdentityRepository().getIdentities());
    }

    protected void loadKeys() {
        sshKeys.clear();
        // Each key then costs one certificate query, and the result is cached on the item as a
        // has-certificate flag.
        sshKeys.addAll(AppComponents.getInstance().getSshKeyDBAdapter().getStorageKeysItemListView());
        SshCertificateDBAdapter adapter = AppComponents.getInstance().getSshCertificateDBAdapter();
        for (SshKeyItem sshKey : sshKeys) {
            sshKey.setHasCertificate(!adapter.getCertificatesBySshKeyId(sshKey.getId()).isEmpty());
        }
    }

    protected void loadMultiKeys() {
        multiKeys.clear();
        // Missing data counts as empty. The bytes are decoded with the platform default charset,
        // and only non-empty text is parsed into multi keys.
        byte[] data = TermiusStorage.getInstance().getMultiKeyData();
        if (data == null) data = new byte[0];
        String json = new String(data);
        if (!TextUtils.isEmpty(json)) {
            multiKeys.addAll(AppComponents.getInstance().getMultiKeyDBAdapter().getItemsForBaseAdapter(json));
        }
    }

    /**
     * Sections are added in a fixed order: multi keys, identities, then keys.
     */
    protected void populateList(List<Identity> identityItems, List<SshKeyItem> sshKeyItems, List<MultiKeyItem> multiKeyItems) {
        addMultiKeys(multiKeyItems);
        addIdentities(identityItems);
        addKeys(sshKeyItems);
    }

    protected void addIdentities(List<Identity> identityItems) {
        // The header is added only before the first item and then dropped, so an empty list adds
        // no header at all.
        IdentityListItem header = createIdentitiesHeader();
        for (Identity identity : identityItems) {
            if (header != null) {
                items.add(header);
                header = null;
            }
            items.add(new IdentityListItem(identity));
        }
    }

    protected void addKeys(List<SshKeyItem> sshKeyItems) {
        IdentityListItem header = createKeysHeader();
        for (SshKeyItem sshKey : sshKeyItems) {
            if (header != null) {
                items.add(header);
                header = null;
            }
            items.add(new IdentityListItem(sshKey));
        }
    }

    protected void addMultiKeys(List<MultiKeyItem> multiKeyItems) {
        IdentityListItem header = createMultiKeysHeader();
        for (MultiKeyItem sshKey : multiKeyItems) {
            if (header != null) {
                items.add(header);
                header = null;
            }
            items.add(new IdentityListItem(sshKey));
        }
    }

    /**
     * Passed to the add sheet so it can adjust its options for pick mode; always false here.
     */
    protected boolean isPickMode() {
        return false;
    }

    protected void showAddKeyDialog() {
        showKeychainSheet();
    }

    private void showKeychainSheet() {
        // The sheet is told whether hardware key storage is available, read from the stored
        // preference with false as the default.
        KeychainActionBottomSheet bottomSheetFragment = new  KeychainActionBottomSheet(
                TermiusStorage.getInstance().getPreferences().getBoolean("is_hardware_key_storage_available", false),
                isPickMode());
        bottomSheetFragment.show(requireActivity().getSupportFragmentManager(),
            "KeychainModalActionBottomSheet");
        listenTo(bottomSheetFragment);
    }

    /** The sheet's actions; a sheet that Android makes again with the screen (a turn) gets them in onCreate. */
    private void listenTo(KeychainActionBottomSheet bottomSheetFragment) {
        bottomSheetFragment.setActionListener(new KeychainActionBottomSheet.ActionListener() {
            @Override
            public void onNewIdentity() {
                // Each action closes the sheet before opening its target.
                bottomSheetFragment.dismiss();
                openNewIdentity();
            }

            @Override
            public void onGenerateKey() {
                bottomSheetFragment.dismiss();
                openGenerateKeyActivity();
            }

            @Override
            public void onImportKey() {
                bottomSheetFragment.dismiss();
                showImportOptions();
            }

            @Override
            public void onNewCertificate() {
                bottomSheetFragment.dismiss();
                openCertificateFragment();
            }

            @Override
            public void onNewKey() {
                bottomSheetFragment.dismiss();
                openKeyManagerNew();
            }
        });
    }

    public void setKeyActions(KeyActions keyActions) {
        this.keyActions = keyActions;
    }

    public void setIdentityActions(IdentityActions identityActions) {
        this.identityActions = identityActions;
    }

    @Override
    public void onSendStatistics(FlowSource.EntityType entity, FlowSource.ActionResult result) {
        sendStatistics(entity, result);
    }

    private void sendStatistics(FlowSource.EntityType entity, FlowSource.ActionResult result) {
        // Counts the rows currently shown, after filtering: rows with an identity count as
        // identities, rows with a key as keys, and every other non-header row as a multi key. The
        // certificate total comes from the database and ignores the filter.
        int cardsTotal = AppComponents.getInstance().getSshCertificateDBAdapter().getItemsCountWhichNotDeleted();
        int identityCount = 0, keysCount = 0, multikeysCount = 0;
        for (IdentityListItem item : items) {
            if (item.identity != null) {
                identityCount++;
            } else if (item.sshKey != null) {
                keysCount++;
            } else if (item.getType() != 2) {
                multikeysCount++;
            }
        }
        ConfigManager.getInstance().reportKeychainStatistics(identityCount, keysCount, multikeysCount, entity, result, cardsTotal);
    }

    @Override
    public int getTitleResId() {
        return R.string.ssh_identities;
    }

    protected int getEmptyLayoutRes() {
        return R.layout.keychain_empty_layout;
    }

    protected int getEmptyHintRes() {
        return R.string.empty_hint_ssh_keychain;
    }

    protected IdentityListItem createIdentitiesHeader() {
        return new IdentityListItem(identityHeaderTitle);
    }

    protected IdentityListItem createKeysHeader() {
        return new IdentityListItem(keysHeaderTitle);
    }

    protected IdentityListItem createMultiKeysHeader() {
        return new IdentityListItem(multiKeysHeaderTitle);
    }

    /**
     * Skips menus that have no delete item.
     */
    void setDeleteVisible(Menu menu, boolean visible) {
        MenuItem item = menu.findItem(R.id.delete);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Works only during selection. Rows of the given type are added to the selection and never
     * removed from it. The overflow menu is closed and the mode invalidated, so the title shows
     * the new count.
     */
    private void selectAllOfType(int type) {
        if (!selection.isActionModeActive()) return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type && !adapter.isItemSelected(i)) {
                adapter.toggleItemSelection(i);
            }
        }
        adapter.notifyDataSetChanged();
        selection.getActionMode().getMenu().close();
        selection.getActionMode().invalidate();
    }

    protected String getSortPrefKey() {
        return "identity_sort_type";
    }

    @Subscribe
    public void onUpdateIdentityEvent(IdentityUpdateEvent e) {
        reloadData();
    }

    @Subscribe
    public void onNewItemEvent(HotkeyEvents.NewItemEvent event) {
        openNewIdentity();
        EventBus.getDefault().post(new SshNavigationDrawerActivity.ToastEvent(getString(R.string.hotkey_new_identity_toast)));
    }

    /**
     * True as soon as any selected row is shared; the positions must be valid indices into items.
     */
    boolean containsSharedSelection(List<Integer> selectedItems) {
        for (int i = 0; i < selectedItems.size(); i++) {
            IdentityListItem item = items.get(selectedItems.get(i));
            if (isSharedItem(item)) {
                return true;
            }
        }
        return false;
    }

    // Item types: 0 is an identity, 1 and 3 are SSH key rows, 2 is a section header
    boolean isSharedItem(IdentityListItem item) {
        switch (item.getType()) {
            case 1:
                return item.sshKey.isShared();
            case 0:
                return item.identity.isShared();
        }

        // Headers and any other types count as not shared.
        return false;
    }

    public static class IdentityUpdateEvent {
    }
}
