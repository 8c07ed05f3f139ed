/*
 * Builds the ClockSource from two suppliers, one reading TermiusApplication.isDebug() and one
 * reading System.currentTimeMillis(), each fresh at every invoke rather than once here.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repositories.ClockSource;

final class ClockProvider extends Lambda<ClockSource> implements Function0<ClockSource> {

  public static final ClockProvider INSTANCE = new ClockProvider();

  ClockProvider() {
    super(0);
  }

  @Override
  public final ClockSource invoke() {
    return new ClockSource(DebugFlagSupplier.INSTANCE, TimeMillisSupplier.INSTANCE);
  }
}
