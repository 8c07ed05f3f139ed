/*
 * List screen for picking a single snippet, built on the shared selection base class. Loaded items
 * are cut down to two types before the base class sees them. A click on a snippet hands it to the
 * callback set through setItemSelectionListener, and a click on a package opens that package. Long
 * clicks, touches and action modes are all declined, so no multi-selection happens here.
 */
package app.adapters;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.loader.content.Loader;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import sharing.ItemClickInfo;
import keychain.KeychainFragment;

import java.util.ArrayList;
import java.util.List;

public class TargetSelectionFragment extends BaseSelectionFragment {
    private KeychainFragment.ValueCallback<SnippetItem> selectionListener;

    // Keeps only the items of type 0 and 1.
    private List<SnippetEntries.TypedItem> filterSelectableItems(List<SnippetEntries.TypedItem> list) {
        // Builds a new list in the original order and leaves the loaded list as it is.
        List<SnippetEntries.TypedItem> filtered = new ArrayList<>();
        for (SnippetEntries.TypedItem item: list) {
            if (item.getType() == 0 || item.getType() == 1)
                filtered.add(item);
        }
        return filtered;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getDimension gives pixels as a float; the cast drops the fraction, so 12.75 becomes 12.
        int sidePadding = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int bottomPadding = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int topPadding = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onItemLongClick(int position, ItemClickInfo data) {
        return false;
    }

    @Override
    public void onItemClick(int position, ItemClickInfo data) {
        // A position that holds neither a snippet nor a package is ignored.
        if (getSnippetAt(position) == null) {
            PackageItem packageItem = getPackageAt(position);
            if (packageItem != null) {
                openPackage(packageItem.getId());
            }
        } else {
            // Throws NullPointerException if setItemSelectionListener was never called.
            selectionListener.accept(getSnippetAt(position));
        }
    }

    @Override
    public boolean onItemTouched(int position, Point point, ItemClickInfo data) {
        return false;
    }

    @Override
    public void onLoadFinished(Loader<List<SnippetEntries.TypedItem>> loader, List<SnippetEntries.TypedItem> data) {
        // Filtered first, so the base class stores and shows only the kept types.
        data = filterSelectableItems(data);
        super.onLoadFinished(loader, data);
    }


    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning false aborts any action mode that would start.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    protected boolean updateState() {
        // The base update still runs; its result is dropped and false is returned.
        super.updateState();
        return false;
    }

    public void setItemSelectionListener(KeychainFragment.ValueCallback<SnippetItem> listener) {
        selectionListener = listener;
    }
}
