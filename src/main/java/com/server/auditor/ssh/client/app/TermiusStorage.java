package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import com.server.auditor.ssh.client.database.DbHelper;

/**
 * The application's settings. One instance, built by TermiusApplication at start-up.
 */
public final class TermiusStorage {

  private static final String INSENSITIVE_PREFERENCES = "insensitive_settings";

  private static TermiusStorage instance;

  private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;

  private TermiusStorage(Context context) {
    insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(
        context.getSharedPreferences(INSENSITIVE_PREFERENCES, Context.MODE_PRIVATE));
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
