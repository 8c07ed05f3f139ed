/*
 * Reports the database version by asking TermiusStorage.getInstance() on every invoke;
 * AppComponents2 hands out this supplier itself, not a stored number.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DatabaseVersionSupplier extends Lambda<Integer> implements Function0<Integer> {

  public static final DatabaseVersionSupplier INSTANCE = new DatabaseVersionSupplier();

  DatabaseVersionSupplier() {
    super(0);
  }

  @Override
  public final Integer invoke() {
    return TermiusStorage.getInstance().getDatabaseVersion();
  }
}
