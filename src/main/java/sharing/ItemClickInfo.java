package sharing;

/**
 * Handed to a list's click handler with each click on a row: lets the handler show the row's new
 * selected state on the row itself (for example its check mark), with or without animation.
 */
public interface ItemClickInfo {

    void update(boolean selected, boolean animate);

    default void updateSelection(boolean selected, boolean animate) {
        update(selected, animate);
    }
}
