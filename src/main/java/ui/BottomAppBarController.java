/*
 * Drives a bottom app bar and its floating action button, both found in a host activity; attach
 * looks them up and must run first, because any call that touches a view is skipped while that
 * view is missing. Callers install hide conditions for the button and for the bar, and the bar's
 * condition is told whether the button is being hidden, so the two can hide together. Each hide or
 * show is posted to the view's message queue, and the posted task reads the field again when it
 * runs. Menu calls swap or clear the bar's menu and then ask a matching host to keep its sync
 * warning item.
 */
package ui;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class BottomAppBarController {
    private BottomAppBar bottomAppBar;
    private FloatingActionButton floatingActionButton;
    private FragmentActivity activity;

    /**
     * Null until setFabHideCondition runs; while it is null, applyConditions leaves the button as
     * it is, and syncFab shows it.
     */
    private Function0<Boolean> fabHideCondition;
    /**
     * Receives true only when the button's condition asked to hide it; while this is null,
     * applyConditions leaves the bar as it is.
     */
    private Function1<? super Boolean, Boolean> bottomAppBarHideCondition;

    public final void applyConditions() {
        Function0<Boolean> fabHideCondition = this.fabHideCondition;
        // A null result means no condition is set, and then neither branch below runs.
        Boolean hideFab = fabHideCondition != null ? (Boolean) fabHideCondition.invoke() : null;
        if (Intrinsics.areEqual(hideFab, true)) {
            hideFab();
        } else if (Intrinsics.areEqual(hideFab, false)) {
            showFab();
        }
        Function1<? super Boolean, Boolean> bottomAppBarHideCondition = this.bottomAppBarHideCondition;
        // The bar condition gets true only when the button condition exists and returned true;
        // with no button condition it gets false.
        Boolean hideBottomAppBar = bottomAppBarHideCondition != null ? (Boolean) bottomAppBarHideCondition.invoke(Intrinsics.areEqual(hideFab, true)) : null;
        if (Intrinsics.areEqual(hideBottomAppBar, true)) {
            hideBottomAppBar();
        } else if (Intrinsics.areEqual(hideBottomAppBar, false)) {
            showBottomAppBar();
        }
    }

    public final void hideAll() {
        hideBottomAppBar();
        hideFab();
    }

    public final void attach(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        // Either view may be absent from the layout, and the null checks in the methods below rely
        // on these fields staying null in that case.
        bottomAppBar = activity.findViewById(R.id.bottom_app_bar);
        floatingActionButton = activity.findViewById(R.id.material_fab);
        BottomAppBar bottomAppBar = this.bottomAppBar;
        if (bottomAppBar != null) {
            ColorStateList tint = bottomAppBar.getBackgroundTint();
            if (tint != null) {
                int it = tint.getDefaultColor();
                // ColorUtils.compositeColors lays the fab_container_tint color over the bar's
                // default tint color, so the button's fill is derived from the bar's background;
                // nothing changes when the bar has no tint or the button is missing.
                int combinedColor = ColorUtils.compositeColors(ContextCompat.getColor(
                        bottomAppBar.getContext(), R.color.fab_container_tint), it);
                FloatingActionButton floatingActionButton = this.floatingActionButton;
                if (floatingActionButton != null) {
                    floatingActionButton.setBackgroundTintList(
                            ColorStateList.valueOf(combinedColor));
                }
            }
        }
    }

    /**
     * Shows the menu resource of the screen on top in the bar.
     */
    public final void setBottomAppBarMode(int menuRes) {
        BottomAppBar it = bottomAppBar;
        if (it != null) {
            it.replaceMenu(menuRes);
            // Must follow replaceMenu, which clears the existing items before it inflates menuRes.
            keepSyncWarningItem();
        }
    }

    /** Empties the bar's menu, for a screen that has none. */
    public final void clearMenu() {
        BottomAppBar it = bottomAppBar;
        if (it != null) {
            it.getMenu().clear();
            keepSyncWarningItem();
        }
    }

    /** The main screen's sync warning item belongs to no screen: it stays across their menus. */
    private void keepSyncWarningItem() {
        if (activity instanceof SshNavigationDrawerActivity) {
            ((SshNavigationDrawerActivity) activity).showSyncWarningItem();
        }
    }

    public final void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Toolbar it = bottomAppBar;
        if (it != null) {
            it.setOnMenuItemClickListener(listener);
        }
    }

    public final void syncFab() {
        Function0<Boolean> fabHideCondition = this.fabHideCondition;
        // Unlike in applyConditions, a missing condition counts as false here, so the button is
        // shown rather than left as it is.
        boolean shouldHideFab = fabHideCondition != null ? ((Boolean) fabHideCondition.invoke())
                .booleanValue() : false;
        if (shouldHideFab) {
            hideFab();
        } else {
            showFab();
        }
    }

    public final void setBottomAppBarHideCondition(Function1<? super Boolean, Boolean> hideCondition)
    {
        Intrinsics.checkNotNullParameter(hideCondition, "hideCondition");
        this.bottomAppBarHideCondition = hideCondition;
        Function0<Boolean> function0 = this.fabHideCondition;
        // The new bar condition is evaluated at once, with the current button condition's result,
        // or with false when no button condition is set; the button itself is not touched.
        if (hideCondition.invoke(function0 != null ? ((Boolean) function0.invoke()).booleanValue
                ()
                : false).booleanValue()) {
            hideBottomAppBar();
        } else {
            showBottomAppBar();
        }
    }

    public final void setFabHideCondition(Function0<Boolean> hideCondition) {
        Intrinsics.checkNotNullParameter(hideCondition, "hideCondition");
        this.fabHideCondition = hideCondition;
        // The condition is stored and applied at once; the bar is not re-evaluated, so
        // applyConditions is what updates both together.
        if (hideCondition.invoke().booleanValue()) {
            hideFab();
        } else {
            showFab();
        }
    }

    public final void setFabClickListener(View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        FloatingActionButton it = floatingActionButton;
        if (it != null) {
            it.setOnClickListener(listener);
        }
    }

    private final void hideBottomAppBar() {
        View it = bottomAppBar;
        if (it != null) {
            // Posting defers performHide until the view's queued work runs, so a hide followed by
            // a show in the same pass run in that order; with no bar attached, nothing is posted.
            it.post(() -> runHideBottomAppBar(this));
        }
    }

    private static final void runHideBottomAppBar(BottomAppBarController this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The field is read again at run time, so the task acts on whichever bar is attached then,
        // and does nothing if it is null.
        BottomAppBar it = this$0.bottomAppBar;
        if (it != null) {
            it.performHide();
        }
    }

    private final void hideFab() {
        FloatingActionButton it = floatingActionButton;
        if (it != null) {
            it.post(() -> runHideFab(this));
        }
    }

    private static final void runHideFab(BottomAppBarController this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FloatingActionButton it = this$0.floatingActionButton;
        if (it != null) {
            it.hide();
        }
    }

    private final void showBottomAppBar() {
        View it = bottomAppBar;
        if (it != null) {
            it.post(() -> runShowBottomAppBar(this));
        }
    }

    private static final void runShowBottomAppBar(BottomAppBarController this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BottomAppBar it = this$0.bottomAppBar;
        if (it != null) {
            it.performShow();
        }
    }

    private final void showFab() {
        FloatingActionButton it = floatingActionButton;
        if (it != null) {
            it.post(() -> runShowFab(this));
        }
    }

    private static final void runShowFab(BottomAppBarController this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FloatingActionButton it = this$0.floatingActionButton;
        if (it != null) {
            it.show();
        }
    }

    public final MenuItemImpl findMenuItem(int id) {
        Toolbar toolbar = bottomAppBar;
        Menu it = toolbar != null ? toolbar.getMenu() : null;
        MenuItem menuItem = it != null ? it.findItem(id) : null;
        // Returns null when no bar is attached, when the id is not in the menu, or when the item
        // is not a MenuItemImpl.
        return menuItem instanceof MenuItemImpl ? (MenuItemImpl) menuItem : null;
    }

    public final Menu getMenu() {
        Toolbar it = bottomAppBar;
        if (it != null) {
            return it.getMenu();
        }
        // Null until attach finds the bar.
        return null;
    }

    public final void setFabIcon(int iconResId) {
        View view = floatingActionButton;
        if (view != null) {
            ((FloatingActionButton) view).setImageResource(iconResId);
        }
    }
}
