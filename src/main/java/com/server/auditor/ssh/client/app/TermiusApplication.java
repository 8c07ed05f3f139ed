package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.content.Context;

import com.server.auditor.ssh.client.BuildConfig;

import app.pincode.SaltedValueUtils;

import java.nio.charset.StandardCharsets;

/**
 * The application class named in the manifest. It keeps the application context for the parts
 * that have no other way to reach it, and reports the end of start-up to the splash screen.
 */
public class TermiusApplication extends Application {

  private static Context appContext;

  private static boolean lockForced;

  private static boolean localOnlyMode = true;

  private static boolean authorizationPending;

  private static boolean rooted;

  public static Context getAppContext() {
    return appContext;
  }

  /** The same context as {@link #getAppContext()}, under the name some callers use. */
  public static Context getTermiusAppContext() {
    return appContext;
  }

  /**
   * Whether the app waits behind its lock screen: the lock's salted flag, read as
   * PinCodeLockManager reads it, where a missing or malformed entry counts as locked.
   */
  public static boolean isAppLocked() {
    String key = "6170705F6C6F636B6564";
    byte[] flag = TermiusStorage.getInstance().getKeyValueStorage().getEncrypted(key, new byte[0]);
    return SaltedValueUtils.parseSaltedBoolean(new String(flag, StandardCharsets.UTF_8), key, true);
  }

  /** Marks whether a sign-in has begun and not yet stored the account's keys. */
  public static void setAuthorizationPending(boolean pending) {
    authorizationPending = pending;
  }

  public static boolean isDebug() {
    return BuildConfig.DEBUG;
  }

  /** Whether the lock screen must open at the next check, whatever its interval. */
  public static boolean isLockForced() {
    return lockForced;
  }

  public static void setLockForced(boolean forced) {
    lockForced = forced;
  }

  /** Whether the app is used without an account; signing in or up turns it off. */
  public static boolean isLocalOnlyMode() {
    return localOnlyMode;
  }

  public static void setLocalOnlyMode(boolean localOnly) {
    localOnlyMode = localOnly;
  }

  /** Marks the device as rooted (the debug panel's way to try the app on one). */
  public static void setRooted() {
    rooted = true;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A new process is not ready until everything below has run.
    AppStartupNotifier.notifyStarting();
    appContext = getApplicationContext();
    TermiusStorage.init(appContext);
    registerActivityLifecycleCallbacks(new ActivityTracker());
    AppStartupNotifier.notifyReady();
  }
}
