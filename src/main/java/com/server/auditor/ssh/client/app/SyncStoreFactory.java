/*
 * Builds the SyncStore over TermiusStorage's key-value storage, the same source as the key-value
 * bridge, with the default Gson. A null storage makes the check throw NullPointerException before
 * the Gson or store is fetched, and AppComponents2's holder retries on its next access.
 */
package com.server.auditor.ssh.client.app;

import api.SyncStore;

import com.google.gson.Gson;

import keyvalue.KeyValueStorage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncStoreFactory extends Lambda<SyncStore> implements Function0<SyncStore> {

  public static final SyncStoreFactory INSTANCE = new SyncStoreFactory();

  SyncStoreFactory() {
    super(0);
  }

  @Override
  public final SyncStore invoke() {
    KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();

    Intrinsics.checkNotNullExpressionValue(keyValueStorage, "getInstance().keyValueStorage");
    Gson jsonConverter = AppComponents2.instance.getJsonConverter();
    return new SyncStore(keyValueStorage, jsonConverter);
  }
}
