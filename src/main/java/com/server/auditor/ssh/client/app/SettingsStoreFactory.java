/*
 * Builds the SettingsStore over TermiusStorage's insensitive key-value repository, with the shared
 * default Gson for encoding.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import interactors.SettingsStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SettingsStoreFactory extends Lambda<SettingsStore> implements Function0<SettingsStore> {

  public static final SettingsStoreFactory INSTANCE = new SettingsStoreFactory();

  SettingsStoreFactory() {
    super(0);
  }

  @Override
  public final SettingsStore invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    // This is the converter without serializeNulls, so null fields are left out of what the store
    // encodes; using the null-writing one would change the stored JSON.
    Gson jsonConverter = AppComponents2.instance.getJsonConverter();
    return new SettingsStore(insensitiveKeyValueRepository, jsonConverter);
  }
}
