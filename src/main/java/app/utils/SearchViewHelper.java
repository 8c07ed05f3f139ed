/*
 * Attaches a SearchView to one menu item and forwards listeners to it. setup either reuses the
 * item's existing SearchView or creates one, and it must run before setOnQueryTextListener, which
 * uses the field that setup fills. The expand listener goes to the item itself and does not depend
 * on setup.
 */
package app.utils;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

/** Gives a menu's search item its search field and passes on its expand and query events. */
public class SearchViewHelper {

    private final FragmentActivity activity;
    private final MenuItemImpl item;
    private SearchView searchView;

    public SearchViewHelper(FragmentActivity activity, MenuItemImpl item) {
        this.activity = activity;
        this.item = item;
    }

    public void setup() {
        // An action view that is already a SearchView is reused. Any other action view, or none,
        // is replaced by a new SearchView built from the activity.
        if (item.getActionView() instanceof SearchView) {
            searchView = (SearchView) item.getActionView();
        } else {
            searchView = new SearchView(activity);
            item.setActionView(searchView);
        }
        // ALWAYS keeps the item in the bar, and COLLAPSE_ACTION_VIEW shows it as an icon that
        // expands into the search field and collapses back. Those transitions are what the expand
        // listener reports.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    public void setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        item.setOnActionExpandListener(listener);
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }
}
