/*
 * Wraps TermiusStorage's key-value storage, not its insensitive repository, in a KeyValueBridge.
 * SyncStoreFactory builds from the same getKeyValueStorage call, and the sync manager receives
 * both the bridge and the sync store.
 */
package com.server.auditor.ssh.client.app;

import data.KeyValueBridge;

import keyvalue.KeyValueStorage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class KeyValueBridgeFactory extends Lambda<KeyValueBridge> implements Function0<KeyValueBridge> {

  public static final KeyValueBridgeFactory INSTANCE = new KeyValueBridgeFactory();

  KeyValueBridgeFactory() {
    super(0);
  }

  @Override
  public final KeyValueBridge invoke() {
    KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();

    Intrinsics.checkNotNullExpressionValue(keyValueStorage, "getInstance().keyValueStorage");
    return new KeyValueBridge(keyValueStorage);
  }
}
