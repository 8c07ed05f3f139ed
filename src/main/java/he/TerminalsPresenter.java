/*
 * Shows the open terminal sessions as a selectable list on the snippet target screen and runs the
 * chosen snippet in them. The host screen must call setSnippet, setSelectionListener, setRunButton
 * and setBottomPanelCallback; clicks toggle rows and show or hide the bottom panel. Run writes the
 * script to each picked open session and reports an empty pick. onTabLeft detaches Run and drops
 * the pick when the user switches tabs.
 */
package he;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystalnix.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

import app.adapters.BottomPanelCallback;
import app.adapters.SnippetEntries;
import app.adapters.SnippetTargetFragment;
import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;

/**
 * The Terminals tab of the snippet target screen: the open sessions, picked by clicks. Run types
 * the snippet into each picked terminal, then reports that no host is left to run it on.
 */
public class TerminalsPresenter extends Fragment implements ActionModeCallbackProvider {

    /**
     * The adapter gets this fragment as its click handler, so row clicks arrive in onItemClick.
     */
    private final SnippetEntries adapter = new SnippetEntries(this);
    private BottomPanelCallback bottomPanelCallback;
    private Button runButton;
    private SnippetTargetFragment.SelectionListener selectionListener;
    private SnippetItem snippet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        List<SnippetEntries.TypedItem> terminals = new ArrayList<>();
        // The session list is read once, when the view is created; sessions opened later appear
        // only when the view is created again.
        for (SessionManager.Session session : SessionManager.getInstance().getOpenSessions()) {
            SessionManager.Target target = session.getTarget();
            // Each row carries the session id, later matched against getSelectedIds, with the
            // title above "user@address".
            terminals.add(new SnippetEntries.TypedItem(session.getId(), target.getTitle(),
                    target.getUsername() + "@" + target.getAddress()));
        }
        adapter.setItems(terminals);
        return list;
    }

    @Override
    public void onItemClick(int position, ItemClickInfo itemClickInfo) {
        // The bottom panel follows the pick: shown while at least one row is picked, dismissed
        // when the last is unpicked. Before a callback is set, only the selection changes.
        adapter.toggleSelection(position);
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

    public void setRunButton(Button run) {
        runButton = run;
        // The Run button is shared with the Hosts tab, so this listener replaces whatever was set
        // before; onTabLeft clears it again.
        run.setOnClickListener(v -> {
            List<Integer> ids = adapter.getSelectedIds();
            // Picks are matched against the sessions open now, so a picked session that closed in
            // the meantime is skipped. Each picked session gets the script followed by a newline
            // so the shell runs it; setSnippet must have been called first.
            for (SessionManager.Session session : SessionManager.getInstance().getOpenSessions()) {
                if (ids.contains(session.getId())) {
                    session.write(snippet.getScript() + "\n");
                }
            }
            // Reports an empty list of selected items to the listener once the script has been
            // sent.
            selectionListener.onItemsSelected(new ArrayList<>());
        });
    }

    public void setSelectionListener(SnippetTargetFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSnippet(SnippetItem snippet) {
        this.snippet = snippet;
    }

    /** The Hosts tab shows: the shared run button goes back to it, and the pick is dropped with its button row. */
    public void onTabLeft() {
        // Removes this tab's Run listener so the Hosts tab can attach its own.
        if (runButton != null) runButton.setOnClickListener(null);
        adapter.setSelectedIds(new ArrayList<>());
        if (bottomPanelCallback != null) bottomPanelCallback.onDismiss();
    }
}
