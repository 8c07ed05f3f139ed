package com.server.auditor.ssh.client.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tells the splash screen when the application has finished starting. Called on the main thread.
 */
public final class AppStartupNotifier {

  private static boolean ready;
  private static Function0<Unit> onReadyCallback;

  private AppStartupNotifier() {
  }

  /**
   * Runs the callback once start-up is done: at once when it already is, otherwise when
   * notifyReady is called. A later callback replaces one that is still waiting.
   */
  public static void setOnReadyCallback(Function0<Unit> callback) {
    if (ready) {
      onReadyCallback = null;
      callback.invoke();
    } else {
      onReadyCallback = callback;
    }
  }

  public static void notifyStarting() {
    ready = false;
    onReadyCallback = null;
  }

  public static void notifyReady() {
    ready = true;
    Function0<Unit> callback = onReadyCallback;
    onReadyCallback = null;
    if (callback != null) {
      callback.invoke();
    }
  }
}
