/*
 * Builds the LoadMoreListener that AppComponents2 exposes as its local repository, from the shared
 * API-key provider and fixed executor; the sync manager receives it through getLocalRepository.
 */
package com.server.auditor.ssh.client.app;

import data.LoadMoreListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalRepositoryFactory extends Lambda<LoadMoreListener> implements Function0<LoadMoreListener> {

  public static final LocalRepositoryFactory INSTANCE = new LocalRepositoryFactory();

  LocalRepositoryFactory() {
    super(0);
  }

  @Override
  public final LoadMoreListener invoke() {
    return new LoadMoreListener(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
