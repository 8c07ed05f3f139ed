/*
 * Builds the UserStore from the shared API-key provider and the one-thread fixed executor, both
 * reached through AppComponents2 and created only on first need.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import users.UserStore;

final class UserStoreFactory extends Lambda<UserStore> implements Function0<UserStore> {

  public static final UserStoreFactory INSTANCE = new UserStoreFactory();

  UserStoreFactory() {
    super(0);
  }

  @Override
  public final UserStore invoke() {
    return new UserStore(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor());
  }
}
