package com.server.auditor.ssh.client.app;

import android.content.Context;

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

  /** The schema version of the app's database. */
  public int getDatabaseVersion() {
    return DbHelper.VERSION;
  }
}
