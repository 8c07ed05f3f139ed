/*
 * Builds the SessionStore from the shared API-key provider, the one-thread fixed executor and the
 * default Gson that drops null fields, all taken through AppComponents2 so each is created once.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import repositories.SessionStore;

final class SessionStoreFactory extends Lambda<SessionStore> implements Function0<SessionStore> {

  public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();

  SessionStoreFactory() {
    super(0);
  }

  @Override
  public final SessionStore invoke() {
    return new SessionStore(
      AppComponents2.instance.getApiKeyProvider(),
      AppComponents2.instance.getFixedExecutor(),
      AppComponents2.instance.getJsonConverter()
    );
  }
}
