/*
 * Shows five add actions in a bottom sheet and sends each tap to the ActionListener given through
 * setActionListener. The two flags are fixed at construction. When the system recreates the sheet
 * it uses the no-argument constructor, so both flags are then false.
 */
package keychain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;

import ui.DimmingBottomSheetFragment;

/**
 * The keychain's add sheet: new identity, generate key, import key, new certificate and new key.
 * Pick mode offers no certificate; hardware key storage doesn't change the entries.
 */
public class KeychainActionBottomSheet extends DimmingBottomSheetFragment {

    public interface ActionListener {
        void onNewIdentity();

        void onGenerateKey();

        void onImportKey();

        void onNewCertificate();

        void onNewKey();
    }

    private final boolean hardwareKeyStorageAvailable;
    private final boolean pickMode;
    private ActionListener actionListener;

    /**
     * Passes false for both flags, so the certificate entry shows.
     */
    public KeychainActionBottomSheet() {
        this(false, false);
    }

    public KeychainActionBottomSheet(boolean hardwareKeyStorageAvailable, boolean pickMode) {
        this.hardwareKeyStorageAvailable = hardwareKeyStorageAvailable;
        this.pickMode = pickMode;
    }

    /**
     * The listener is read at tap time, so it must be set before the first tap. It is not kept
     * when the sheet is recreated.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keychain_action_sheet, container, false);
        view.findViewById(R.id.action_new_identity).setOnClickListener(v -> actionListener.onNewIdentity());
        view.findViewById(R.id.action_generate_key).setOnClickListener(v -> actionListener.onGenerateKey());
        view.findViewById(R.id.action_import_key).setOnClickListener(v -> actionListener.onImportKey());
        view.findViewById(R.id.action_new_certificate).setOnClickListener(v -> actionListener.onNewCertificate());
        view.findViewById(R.id.action_new_key).setOnClickListener(v -> actionListener.onNewKey());
        // In pick mode the certificate entry is hidden, leaving four actions; its click listener
        // stays attached but cannot be reached.
        view.findViewById(R.id.action_new_certificate).setVisibility(pickMode ? View.GONE : View.VISIBLE);
        return view;
    }
}
