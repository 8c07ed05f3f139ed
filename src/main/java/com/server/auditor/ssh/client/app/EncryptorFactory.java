/*
 * Builds the object AppComponents2 keeps under the encryptor name, an AvatarsCacheRepository from
 * its no-argument constructor; PurchaseTrackerFactory uses it.
 */
package com.server.auditor.ssh.client.app;

import data.AvatarsCacheRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EncryptorFactory extends Lambda<AvatarsCacheRepository> implements Function0<AvatarsCacheRepository> {

  public static final EncryptorFactory INSTANCE = new EncryptorFactory();

  EncryptorFactory() {
    super(0);
  }

  @Override
  public final AvatarsCacheRepository invoke() {
    return new AvatarsCacheRepository();
  }
}
