/*
 * Reports TermiusApplication.isDebug() anew on every invoke; ClockSource receives this supplier
 * rather than a fixed flag.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DebugFlagSupplier extends Lambda<Boolean> implements Function0<Boolean> {

  public static final DebugFlagSupplier INSTANCE = new DebugFlagSupplier();

  DebugFlagSupplier() {
    super(0);
  }

  @Override
  public final Boolean invoke() {
    return TermiusApplication.isDebug();
  }
}
