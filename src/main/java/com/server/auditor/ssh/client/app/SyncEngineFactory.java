/*
 * Builds the MemberApiRepository kept under the sync engine name, from the shared API-key provider
 * and the one-thread fixed executor, both created on first need and reused.
 */
package com.server.auditor.ssh.client.app;

import api.MemberApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncEngineFactory extends Lambda<MemberApiRepository> implements Function0<MemberApiRepository> {

  public static final SyncEngineFactory INSTANCE = new SyncEngineFactory();

  SyncEngineFactory() {
    super(0);
  }

  @Override
  public final MemberApiRepository invoke() {
    return new MemberApiRepository(
      AppComponents2.instance.getApiKeyProvider(),
      AppComponents2.instance.getFixedExecutor()
    );
  }
}
