package keylist;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import keychain.KeychainFragment;

/**
 * Imports a key from a file: opens the document picker, whose pick comes back to the keychain as
 * request 12 (the keychain hands it to the key editor).
 */
public class ImportKeyActionSheet {

    public static final int REQUEST_CODE = 12;

    private final KeychainFragment keychain;

    public ImportKeyActionSheet(FragmentActivity activity, KeychainFragment keychain) {
        this.keychain = keychain;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        keychain.startActivityForResult(intent, REQUEST_CODE);
    }
}
