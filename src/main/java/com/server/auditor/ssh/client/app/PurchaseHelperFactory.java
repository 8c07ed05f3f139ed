/*
 * Creates the PurchaseHelper with its no-argument constructor; it takes nothing from
 * AppComponents2, so building it never triggers other components.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import purchases.PurchaseHelper;

final class PurchaseHelperFactory extends Lambda<PurchaseHelper> implements Function0<PurchaseHelper> {

  public static final PurchaseHelperFactory INSTANCE = new PurchaseHelperFactory();

  PurchaseHelperFactory() {
    super(0);
  }

  @Override
  public final PurchaseHelper invoke() {
    return new PurchaseHelper();
  }
}
