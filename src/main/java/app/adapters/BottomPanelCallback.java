package app.adapters;

/**
 * Told by a target tab when its selection becomes non-empty (show the run row) or empty (hide it).
 */
public interface BottomPanelCallback {
    void onShow();

    void onDismiss();
}
