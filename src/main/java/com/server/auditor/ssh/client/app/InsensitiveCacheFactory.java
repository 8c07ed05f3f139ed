/*
 * Wraps TermiusStorage's insensitive key-value repository in an InsensitiveCache, which the
 * navigation controller is built with. The null check throws before construction if the repository
 * is missing, and AppComponents2's lazy holder retries on its next access.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repositories.InsensitiveCache;

final class InsensitiveCacheFactory extends Lambda<InsensitiveCache> implements Function0<InsensitiveCache> {

  public static final InsensitiveCacheFactory INSTANCE = new InsensitiveCacheFactory();

  InsensitiveCacheFactory() {
    super(0);
  }

  @Override
  public final InsensitiveCache invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    return new InsensitiveCache(insensitiveKeyValueRepository);
  }
}
