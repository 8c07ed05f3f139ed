/*
 * Builds the AuthStore from AppComponents2's shared API-key provider and one-thread fixed
 * executor, both reached through its getters and so created on first need and reused.
 */
package com.server.auditor.ssh.client.app;

import auth.AuthStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthStoreFactory extends Lambda<AuthStore> implements Function0<AuthStore> {

  public static final AuthStoreFactory INSTANCE = new AuthStoreFactory();

  AuthStoreFactory() {
    super(0);
  }

  @Override
  public final AuthStore invoke() {
    return new AuthStore(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
