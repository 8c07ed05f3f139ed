/*
 * Chooses how lock data is stored, remembering under a fixed key the SDK level in force when the
 * storage was first made. A remembered 0 selects plain text; any other level needs a key store and
 * picks the legacy or the current key store storage. When setup fails or no key store is given, an
 * empty repository falls back to plain text and records 0, so later launches go straight there. A
 * repository that already holds data makes the failure propagate instead.
 */
package app.pincode;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import java.security.KeyStore;

import logging.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import keyvalue.KeyValueStorage;
import keyvalue.KeyValueStorageException;

public final class LockStorageFactory {
    public static final Companion Companion = new Companion(null);
    
    private final String sdkIntKey = "applock_storage_api_int";

    public final KeyValueStorage createStorage(KeyStore keyStore, InsensitiveKeyValueRepository keyValueRepository, int currentSdkInt) {
        Intrinsics.checkNotNullParameter(keyValueRepository, "keyValueRepository");

        KeyValueStorage result = null;
        // Measured before the SDK key is first written below, so that write does not make a new
        // repository count as non-empty.
        boolean isEmptyRepository = keyValueRepository.getAll().keySet().isEmpty();

        try {
            int savedSdkInt;
            if (!keyValueRepository.contains(sdkIntKey)) {
                keyValueRepository.edit().putInt(sdkIntKey, currentSdkInt).commit();
                savedSdkInt = currentSdkInt;
            } else {
                savedSdkInt = keyValueRepository.getInt(sdkIntKey, currentSdkInt);
            }

            // A remembered level above the running one is only logged and recorded; the remembered
            // value still chooses the storage.
            if (savedSdkInt > currentSdkInt) {
                String msg = "Actual sdk version is lower than currently uses " + savedSdkInt + "/" + currentSdkInt + ".";
                Logger.INSTANCE.recordException(new KeyValueStorageException(msg));
                Logger.INSTANCE.log(msg);
            }

            if (savedSdkInt == 0) {
                keyValueRepository.edit().putInt(sdkIntKey, 0).commit();
                result = new PlainTextStorage(keyValueRepository);
            } else if (keyStore == null) {
                if (!isEmptyRepository) {
                    Logger.INSTANCE.log(
                            "AndroidKeyStore is required to decrypt data (sdkInt " + savedSdkInt + ")"
                    );

                    // Caught below, recorded, and rethrown because the repository is not empty.
                    throw new KeyValueStorageException("");
                } else {
                    keyValueRepository.edit().putInt(sdkIntKey, 0).commit();
                    result = new PlainTextStorage(keyValueRepository);
                }
            } else {
                // Example: storage first made on SDK 21 stays legacy even after the device moves
                // to 30, because the remembered value is used here, not currentSdkInt.
                if (savedSdkInt < 23) {
                    result = new LegacyKeyStoreStorage(keyStore, keyValueRepository);
                } else {
                    result = new KeyStoreStorage(keyStore, keyValueRepository);
                }
            }

            result.initialize();
        } catch (Throwable throwable) {
            Logger.INSTANCE.recordException(throwable);
            // Example: a fresh, empty repository whose key store storage throws in initialize ends
            // up here, is marked 0, and opens as plain text.
            if (!isEmptyRepository) {
                throw throwable;
            }

            keyValueRepository.edit().putInt(sdkIntKey, 0).commit();
            PlainTextStorage plainTextStorage = new PlainTextStorage(keyValueRepository);
            result = plainTextStorage;
            plainTextStorage.initialize();
        }

        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
