package keychain;

import android.app.Activity;

/** What the keychain's host does with identities: opens one, deletes some. */
public interface KeyActions {

    void onIdentitySelected(long identityId);

    /** Deletes the identities with these local ids; -1 entries are skipped. */
    void deleteIdentities(Activity activity, long[] identityIds, KeychainFragment keychain);
}
