/*
 * Builds the CredentialStore over TermiusStorage's insensitive key-value repository, with Kotlin's
 * shared IO dispatcher for its work.
 */
package com.server.auditor.ssh.client.app;

import data.CredentialStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class CredentialStoreFactory extends Lambda<CredentialStore> implements Function0<CredentialStore> {

  public static final CredentialStoreFactory INSTANCE = new CredentialStoreFactory();

  CredentialStoreFactory() {
    super(0);
  }

  @Override
  public final CredentialStore invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    // Dispatchers.getIO() returns the process-wide IO pool, so the threads this store is given are
    // shared with the secure store and the host DB adapters.
    CoroutineDispatcher dispatcher = Dispatchers.getIO();

    return new CredentialStore(insensitiveKeyValueRepository, dispatcher);
  }
}
