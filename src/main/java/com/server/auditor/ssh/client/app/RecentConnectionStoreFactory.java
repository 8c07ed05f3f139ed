/*
 * Builds the RecentConnectionStore over TermiusStorage's insensitive key-value repository and a
 * coroutine scope of its own.
 */
package com.server.auditor.ssh.client.app;

import connections.RecentConnectionStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

final class RecentConnectionStoreFactory extends Lambda<RecentConnectionStore> implements Function0<RecentConnectionStore> {

  public static final RecentConnectionStoreFactory INSTANCE = new RecentConnectionStoreFactory();

  RecentConnectionStoreFactory() {
    super(0);
  }

  @Override
  public final RecentConnectionStore invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    // CoroutineScope adds a fresh Job to the Default dispatcher's context, so this scope is tied
    // to no other; nothing here cancels it, and it lives as long as AppComponents2 holds the
    // store.
    CoroutineScope coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    return new RecentConnectionStore(insensitiveKeyValueRepository, coroutineScope);
  }
}
