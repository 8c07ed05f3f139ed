/*
 * Builds the AccountRepository kept under the host sync store name, from the shared API-key
 * provider, the one-thread fixed executor and the default Gson that omits null fields.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import records.AccountRepository;

final class HostSyncStoreFactory extends Lambda<AccountRepository> implements Function0<AccountRepository> {

  public static final HostSyncStoreFactory INSTANCE = new HostSyncStoreFactory();

  HostSyncStoreFactory() {
    super(0);
  }

  @Override
  public final AccountRepository invoke() {
    return new AccountRepository(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor(),
      AppComponents2.instance.getJsonConverter());
  }
}
