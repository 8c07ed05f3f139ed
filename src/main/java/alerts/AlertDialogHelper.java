package alerts;

import androidx.appcompat.app.AlertDialog;

/** Holds the builder of a dialog that its caller fills and shows. */
public class AlertDialogHelper {

    private final AlertDialog.Builder builder;

    public AlertDialogHelper(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }
}
