/*
 * Builds the SnippetStore from the shared API-key provider, the one-thread fixed executor and the
 * default Gson; the navigation controller receives this cached instance.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repositories.SnippetStore;

final class SnippetStoreFactory extends Lambda<SnippetStore> implements Function0<SnippetStore> {

  public static final SnippetStoreFactory INSTANCE = new SnippetStoreFactory();

  SnippetStoreFactory() {
    super(0);
  }

  @Override
  public final SnippetStore invoke() {
    return new SnippetStore(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor(),
      AppComponents2.instance.getJsonConverter());
  }
}
