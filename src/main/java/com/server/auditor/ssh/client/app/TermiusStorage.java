package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import com.server.auditor.ssh.client.database.DbHelper;

import keyvalue.KeyValueStorage;

/**
 * The application's settings. One instance, built by TermiusApplication at start-up.
 */
public final class TermiusStorage {

  private static final String INSENSITIVE_PREFERENCES = "insensitive_settings";

  private static TermiusStorage instance;

  private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;

  private final KeyValueStorage keyValueStorage;

  private TermiusStorage(Context context) {
    insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(
        context.getSharedPreferences(INSENSITIVE_PREFERENCES, Context.MODE_PRIVATE));
    keyValueStorage = new KeyValueStorage(
        context.getSharedPreferences("key_value_storage", Context.MODE_PRIVATE));
  }

  static void init(Context context) {
    instance = new TermiusStorage(context);
  }

  public static TermiusStorage getInstance() {
    return instance;
  }

  public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
    return insensitiveKeyValueRepository;
  }

  public KeyValueStorage getKeyValueStorage() {
    return keyValueStorage;
  }

  /** Whether the signed-in account syncs its data with the cloud; off until it is stored. */
  public boolean isSyncEnabled() {
    return accountPreferences().getBoolean("sync_enabled", false);
  }

  private static SharedPreferences accountPreferences() {
    return TermiusApplication.getAppContext().getSharedPreferences("account", Context.MODE_PRIVATE);
  }

  /** The signed-in account's device key, or null when none is stored. */
  public ApiKey getApiKey() {
    SharedPreferences preferences = accountPreferences();
    String key = preferences.getString("api_key", null);
    return key == null ? null : new ApiKey(preferences.getString("username", ""), key);
  }

  /** Stores the device key; null removes it. */
  public void setApiKey(ApiKey apiKey) {
    accountPreferences().edit()
        .putString("username", apiKey == null ? null : apiKey.getUsername())
        .putString("api_key", apiKey == null ? null : apiKey.getKey())
        .apply();
  }

  /** The schema version of the app's database. */
  public int getDatabaseVersion() {
    return DbHelper.VERSION;
  }
}
