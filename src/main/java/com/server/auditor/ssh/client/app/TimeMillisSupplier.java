/*
 * Returns System.currentTimeMillis(), milliseconds since the Unix epoch, on every invoke, so
 * ClockSource reads the current time each time it asks.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TimeMillisSupplier extends Lambda<Long> implements Function0<Long> {

  public static final TimeMillisSupplier INSTANCE = new TimeMillisSupplier();

  TimeMillisSupplier() {
    super(0);
  }

  @Override
  public final Long invoke() {
    return System.currentTimeMillis();
  }
}
