/*
 * Builds the GroupApiRepository kept under the sync coordinator name, from the shared API-key
 * provider and the one-thread fixed executor reached through AppComponents2.
 */
package com.server.auditor.ssh.client.app;

import api.GroupApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncCoordinatorFactory extends Lambda<GroupApiRepository> implements Function0<GroupApiRepository> {

  public static final SyncCoordinatorFactory INSTANCE = new SyncCoordinatorFactory();

  SyncCoordinatorFactory() {
    super(0);
  }

  @Override
  public final GroupApiRepository invoke() {
    return new GroupApiRepository(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
