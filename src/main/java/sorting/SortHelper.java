package sorting;

import android.view.Menu;
import android.view.MenuItem;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Keeps a list's sort type in the account's preferences under its key: a pick from the sort menu
 * is stored and the list reloaded; the menu shows the stored pick checked.
 */
public class SortHelper {

    public static final SortType DEFAULT_SORT_TYPE = SortType.ByName;

    private final String prefKey;
    private final Runnable reload;

    public SortHelper(String prefKey, Runnable reload) {
        this.prefKey = prefKey;
        this.reload = reload;
    }

    private SortType getSortType() {
        return SortType.valueOf(TermiusStorage.getInstance().getPreferences()
                .getString(prefKey, DEFAULT_SORT_TYPE.name()));
    }

    public void onSortTypeSelected(int menuId) {
        SortType type = menuId == R.id.sort_type_by_date ? SortType.ByDate : SortType.ByName;
        TermiusStorage.getInstance().getPreferences().edit().putString(prefKey, type.name()).apply();
        reload.run();
    }

    public void updateMenu(Menu menu) {
        MenuItem item = menu != null
                ? menu.findItem(getSortType() == SortType.ByDate ? R.id.sort_type_by_date : R.id.sort_type_by_name) : null;
        if (item != null) {
            item.setChecked(true);
        }
    }
}
