package com.server.auditor.ssh.client.app;

import data.SecureStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class SecureStoreFactory extends Lambda<SecureStore> implements Function0<SecureStore> {

  public static final SecureStoreFactory INSTANCE = new SecureStoreFactory();

  SecureStoreFactory() {
    super(0);
  }

  @Override
  public final SecureStore invoke() {
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    // Built the same way as CredentialStore, from the insensitive repository plus the dispatcher
    // from Dispatchers.getIO(). The two stores are still separate objects.
    CoroutineDispatcher dispatcher = Dispatchers.getIO();

    return new SecureStore(insensitiveKeyValueRepository, dispatcher);
  }
}
