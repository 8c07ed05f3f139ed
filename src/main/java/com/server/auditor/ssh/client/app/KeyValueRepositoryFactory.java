/*
 * Wraps TermiusStorage's insensitive key-value repository in a KeyValueRepository for the
 * navigation controller. The repository comes from whatever TermiusStorage.getInstance() returns
 * at first access and stays in AppComponents2's holder afterwards; a null repository throws before
 * construction.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repositories.KeyValueRepository;

final class KeyValueRepositoryFactory extends Lambda<KeyValueRepository> implements Function0<KeyValueRepository> {

  public static final KeyValueRepositoryFactory INSTANCE = new KeyValueRepositoryFactory();

  KeyValueRepositoryFactory() {
    super(0);
  }

  @Override
  public final KeyValueRepository invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    return new KeyValueRepository(insensitiveKeyValueRepository);
  }
}
