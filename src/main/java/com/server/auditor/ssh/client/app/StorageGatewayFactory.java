/*
 * Builds the StorageGateway from the shared API-key provider and the one-thread fixed executor;
 * the purchase tracker is built on top of this cached instance.
 */
package com.server.auditor.ssh.client.app;

import gateway.StorageGateway;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StorageGatewayFactory extends Lambda<StorageGateway> implements Function0<StorageGateway> {

  public static final StorageGatewayFactory INSTANCE = new StorageGatewayFactory();

  StorageGatewayFactory() {
    super(0);
  }

  @Override
  public final StorageGateway invoke() {
    return new StorageGateway(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
