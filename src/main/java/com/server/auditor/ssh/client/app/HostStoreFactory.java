/*
 * Builds the HostStore from AppComponents2's shared API-key provider and one-thread fixed
 * executor; the navigation controller receives it through getHostStore.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repositories.HostStore;

final class HostStoreFactory extends Lambda<HostStore> implements Function0<HostStore> {

  public static final HostStoreFactory INSTANCE = new HostStoreFactory();

  HostStoreFactory() {
    super(0);
  }

  @Override
  public final HostStore invoke() {
    return new HostStore(
              AppComponents2.instance.getApiKeyProvider(),
              AppComponents2.instance.getFixedExecutor());
  }
}
