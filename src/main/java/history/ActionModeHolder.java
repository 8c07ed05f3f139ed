/*
 * Tracks whether an action mode is currently running and broadcasts a Flag event on the default
 * EventBus when it starts and ends. startActionMode only stores the returned mode. The active flag
 * changes only through the create and destroy callbacks, which the ActionMode.Callback owner must
 * forward here.
 */
package history;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import org.greenrobot.eventbus.EventBus;
import ui.Flag;

public class ActionModeHolder {
    private ActionMode actionMode;
    private boolean active = false;

    /**
     * A menuRes of 0 means no menu is inflated into the action mode's own menu.
     */
    public void onActionModeCreated(ActionMode mode, Menu menu, int menuRes) {
        active = true;
        if (menuRes != 0) {
            mode.getMenuInflater().inflate(menuRes, menu);
        }

        EventBus.getDefault().post(new Flag(false));
    }

    /**
     * The event is posted before the flag is cleared, so subscribers reacting synchronously still
     * see the mode as active.
     */
    public void onActionModeDestroyed() {
        EventBus.getDefault().post(new Flag(true));
        active = false;
    }

    /**
     * Does nothing when no mode was started or it is already destroyed.
     */
    public void finishActionMode() {
        if (active && actionMode != null) {
            actionMode.finish();
        }
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActionModeActive() {
        return active;
    }

    /**
     * The activity creates the mode and then calls back into the callback, which is expected to
     * call onActionModeCreated.
     */
    public void startActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
        actionMode = activity.startSupportActionMode(callback);
    }
}
