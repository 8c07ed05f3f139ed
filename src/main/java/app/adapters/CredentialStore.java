/*
 * Lets the user pick hosts for a snippet run on a host screen that owns the shared panel; the host
 * screen hands in its switch, its run and restore buttons, a panel callback and a selection
 * listener. Each change of the pick tells the panel callback whether the pick is empty, so the run
 * row shows only while something is picked. Run records the pick in a process-wide list and
 * reports it. The tab hooks drop the button handlers and the pick when the other tab takes over
 * the panel.
 */
package app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;

/**
 * The Hosts tab of the snippet target screen: the stored hosts, picked by clicks. The run button
 * reports the picked host ids; the restore button picks again the hosts of the last run; the
 * execution switch picks all hosts or none.
 */
public class CredentialStore extends Fragment implements ActionModeCallbackProvider {

    /** The hosts of the last run, offered again by the restore button. */
    private static final ArrayList<Integer> previousSelection = new ArrayList<>();

    private final SnippetEntries adapter = new SnippetEntries(this);
    private BottomPanelCallback bottomPanelCallback;
    private SwitchMaterial executionSwitch;
    private Button runButton;
    private Button restoreButton;
    private SnippetTargetFragment.SelectionListener selectionListener;
    private SnippetItem snippet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        List<SnippetEntries.TypedItem> hosts = new ArrayList<>();
        // Read on the main thread when the view is created; each row carries the host's database
        // id, title and address.
        for (HostDBModel host : AppComponents.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            hosts.add(new SnippetEntries.TypedItem(host.getIdInDatabase(), host.getTitle(), host.getAddress()));
        }
        adapter.setItems(hosts);
        return list;
    }

    @Override
    public void onItemClick(int position, ItemClickInfo itemClickInfo) {
        // Flips the row, then tells the panel whether anything is still picked.
        adapter.toggleSelection(position);
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        // Before a panel callback is set, changes are not reported.
        if (bottomPanelCallback == null) return;
        if (adapter.getSelectedIds().isEmpty()) {
            bottomPanelCallback.onDismiss();
        } else {
            bottomPanelCallback.onShow();
        }
    }

    public void setBottomPanelCallback(BottomPanelCallback callback) {
        bottomPanelCallback = callback;
    }

    public void setExecutionSwitch(SwitchMaterial executionSwitch) {
        this.executionSwitch = executionSwitch;
        executionSwitch.setOnCheckedChangeListener((button, checked) -> {
            List<Integer> ids = new ArrayList<>();
            // Checked picks every row by id; unchecked leaves an empty pick.
            if (checked) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ids.add((int) adapter.getItem(i).id);
                }
            }
            adapter.setSelectedIds(ids);
            onSelectionChanged();
            if (selectionListener != null) {
                // The listener gets the switch state and the pick that results, for example true
                // with every host id.
                selectionListener.onSelectionChanged(checked, adapter.getSelectedIds());
            }
        });
    }

    public void setActionButtons(Button run, Button restorePrevious) {
        runButton = run;
        restoreButton = restorePrevious;
        run.setOnClickListener(v -> {
            ArrayList<Integer> hostIds = adapter.getSelectedIds();
            // The static list is overwritten before the report: picking hosts 5 and 9 and running
            // leaves [5, 9] for the restore button, even on a new instance of this tab. The
            // selection listener has to be set before run is tapped.
            previousSelection.clear();
            previousSelection.addAll(hostIds);
            selectionListener.onItemsSelected(hostIds);
        });
        // Hidden until some run in this process has recorded hosts.
        restorePrevious.setVisibility(previousSelection.isEmpty() ? View.GONE : View.VISIBLE);
        restorePrevious.setOnClickListener(v -> {
            adapter.setSelectedIds(previousSelection);
            onSelectionChanged();
        });
    }

    public void setSelectionListener(SnippetTargetFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSnippet(SnippetItem snippet) {
        this.snippet = snippet;
    }

    /** Before the panel is cleared for the Terminals tab: the shared buttons stop acting here. */
    public void onLeavingTab() {
        if (runButton != null) runButton.setOnClickListener(null);
        if (restoreButton != null) restoreButton.setOnClickListener(null);
    }

    /** The Terminals tab shows: the pick is dropped, as the panel it drove is gone. */
    public void onTabLeft() {
        adapter.setSelectedIds(new ArrayList<>());
        // If the switch was on, this fires its listener, which clears the pick again and reports
        // false with no ids; an unchecked switch fires nothing.
        if (executionSwitch != null) executionSwitch.setChecked(false);
    }
}
