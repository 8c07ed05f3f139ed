/*
 * Builds the RemoteRepository from the shared API-key provider and the one-thread fixed executor;
 * the sync manager is handed this same cached instance through getRemoteRepository.
 */
package com.server.auditor.ssh.client.app;

import data.RemoteRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RemoteRepositoryFactory extends Lambda<RemoteRepository> implements Function0<RemoteRepository> {

  public static final RemoteRepositoryFactory INSTANCE = new RemoteRepositoryFactory();

  RemoteRepositoryFactory() {
    super(0);
  }

  @Override
  public final RemoteRepository invoke() {
    return new RemoteRepository(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
