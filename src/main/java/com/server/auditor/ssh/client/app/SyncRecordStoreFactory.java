/*
 * Builds the SyncRecordStore from the shared API-key provider and the one-thread fixed executor,
 * both taken through AppComponents2 so each is created once.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import records.SyncRecordStore;

final class SyncRecordStoreFactory extends Lambda<SyncRecordStore> implements Function0<SyncRecordStore> {

  public static final SyncRecordStoreFactory INSTANCE = new SyncRecordStoreFactory();

  SyncRecordStoreFactory() {
    super(0);
  }

  @Override
  public final SyncRecordStore invoke() {
    return new SyncRecordStore(
      AppComponents2.instance.getApiKeyProvider(),
      AppComponents2.instance.getFixedExecutor()
    );
  }
}
