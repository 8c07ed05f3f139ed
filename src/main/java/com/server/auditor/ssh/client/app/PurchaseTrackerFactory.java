/*
 * Builds the PurchaseTracker from the storage gateway and the object kept under the encryptor
 * name; asking AppComponents2 for them creates both, and the gateway's provider and executor, on
 * first need.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tracking.PurchaseTracker;

final class PurchaseTrackerFactory extends Lambda<PurchaseTracker> implements Function0<PurchaseTracker> {

  public static final PurchaseTrackerFactory INSTANCE = new PurchaseTrackerFactory();

  PurchaseTrackerFactory() {
    super(0);
  }

  @Override
  public final PurchaseTracker invoke() {
    return new PurchaseTracker(AppComponents2.instance.getStorageGateway(), AppComponents2.instance.getEncryptor());
  }
}
