/*
 * Builds the SnippetRepository from the shared API-key provider, the one-thread fixed executor and
 * the default Gson that omits null fields, each reached through AppComponents2.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repositories.SnippetRepository;

final class SnippetRepositoryFactory extends Lambda<SnippetRepository> implements Function0<SnippetRepository> {

  public static final SnippetRepositoryFactory INSTANCE = new SnippetRepositoryFactory();

  SnippetRepositoryFactory() {
    super(0);
  }

  @Override
  public final SnippetRepository invoke() {
    return new SnippetRepository(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor(),
      AppComponents2.instance.getJsonConverter());
  }
}
