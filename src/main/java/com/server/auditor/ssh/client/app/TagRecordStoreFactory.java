/*
 * Builds the TagRecordStore from the shared API-key provider, the one-thread fixed executor and
 * the default Gson that leaves null fields out, each reached through AppComponents2.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import records.TagRecordStore;

final class TagRecordStoreFactory extends Lambda<TagRecordStore> implements Function0<TagRecordStore> {

  public static final TagRecordStoreFactory INSTANCE = new TagRecordStoreFactory();

  TagRecordStoreFactory() {
    super(0);
  }

  @Override
  public final TagRecordStore invoke() {
    return new TagRecordStore(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor(),
      AppComponents2.instance.getJsonConverter());
  }
}
