/*
 * Wraps TermiusStorage's insensitive key-value repository in a TagStore; unlike TagRecordStore it
 * takes no API-key provider or executor. A null repository throws NullPointerException before
 * construction.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repositories.TagStore;

final class TagStoreFactory extends Lambda<TagStore> implements Function0<TagStore> {

  public static final TagStoreFactory INSTANCE = new TagStoreFactory();

  TagStoreFactory() {
    super(0);
  }

  @Override
  public final TagStore invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    return new TagStore(insensitiveKeyValueRepository);
  }
}
