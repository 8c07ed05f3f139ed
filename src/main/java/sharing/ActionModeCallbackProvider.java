package sharing;

import android.graphics.Point;

/**
 * What a list screen does when one of its rows is clicked, long-clicked or touched (its adapters
 * call it; a long click usually starts the screen's action mode). A screen overrides only the
 * calls it handles: the other names of a click forward to onItemClick, those of a long click to
 * onItemLongClick(int, Point, ItemClickInfo); a touch is not consumed.
 */
public interface ActionModeCallbackProvider {

    default void onItemClick(int position, ItemClickInfo itemClickInfo) {
    }

    default void onClick(int position, ItemClickInfo itemClickInfo) {
        onItemClick(position, itemClickInfo);
    }

    default void onSshKeyClick(int position, ItemClickInfo itemClickInfo) {
        onItemClick(position, itemClickInfo);
    }

    default void onItemSelectionChanged(int position, ItemClickInfo itemClickInfo) {
        onItemClick(position, itemClickInfo);
    }

    default boolean onItemLongClick(int position, Point point, ItemClickInfo itemClickInfo) {
        return false;
    }

    default boolean onItemLongClick(int position, ItemClickInfo itemClickInfo) {
        return onItemLongClick(position, null, itemClickInfo);
    }

    default boolean onLongClick(int position, Point point, ItemClickInfo itemClickInfo) {
        return onItemLongClick(position, point, itemClickInfo);
    }

    default boolean onItemLongPress(int position, ItemClickInfo itemClickInfo) {
        return onItemLongClick(position, null, itemClickInfo);
    }

    default boolean onItemLongPress(int position, Point point, ItemClickInfo itemClickInfo) {
        return onItemLongClick(position, point, itemClickInfo);
    }

    default boolean onItemSelected(int position, Point point, ItemClickInfo itemClickInfo) {
        return onItemLongClick(position, point, itemClickInfo);
    }

    default boolean onItemTouch(int position, ItemClickInfo itemClickInfo) {
        return false;
    }

    default boolean onItemTouch(int position, Point point, ItemClickInfo itemClickInfo) {
        return false;
    }

    default boolean onItemTouched(int position, Point point, ItemClickInfo itemClickInfo) {
        return false;
    }

    default boolean onItemTouchStart(int position, Point point, ItemClickInfo itemClickInfo) {
        return false;
    }

    /** The screen's title (a string resource), 0 when it has none. */
    default int getTitleRes() {
        return 0;
    }
}
