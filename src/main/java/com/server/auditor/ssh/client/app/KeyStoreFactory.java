/*
 * Builds KeyStore2 from the shared API-key provider and the one-thread fixed executor, both
 * reached through AppComponents2 so they are created on first need and reused.
 */
package com.server.auditor.ssh.client.app;

import auth.KeyStore2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class KeyStoreFactory extends Lambda<KeyStore2> implements Function0<KeyStore2> {

  public static final KeyStoreFactory INSTANCE = new KeyStoreFactory();

  KeyStoreFactory() {
    super(0);
  }

  @Override
  public final KeyStore2 invoke() {
    return new KeyStore2(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
