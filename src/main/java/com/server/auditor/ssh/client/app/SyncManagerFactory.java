/*
 * Assembles the CentrifugeClientInteractor from the sync store, key-value bridge, local and remote
 * repositories, the insensitive key-value repository, the default Gson, AppComponents' sync
 * service helper and the single-thread executor. Components from AppComponents2 are fetched
 * through its getters, so the first request for the sync manager can build all of them.
 */
package com.server.auditor.ssh.client.app;

import api.SyncStore;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import data.KeyValueBridge;
import data.LoadMoreListener;
import data.RemoteRepository;

import interactors.CentrifugeClientInteractor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

final class SyncManagerFactory extends Lambda<CentrifugeClientInteractor> implements Function0<CentrifugeClientInteractor> {

  public static final SyncManagerFactory INSTANCE = new SyncManagerFactory();

  SyncManagerFactory() {
    super(0);
  }

  @Override
  public final CentrifugeClientInteractor invoke() {
    SyncStore syncStore = AppComponents2.instance.getSyncStore();
    KeyValueBridge keyValueBridge = AppComponents2.instance.getKeyValueBridge();
    LoadMoreListener localRepository = AppComponents2.instance.getLocalRepository();
    RemoteRepository remoteRepository = AppComponents2.instance.getRemoteRepository();
    InsensitiveKeyValueRepository insensitiveKeyValueRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveKeyValueRepository, "getInstance().insensitiveKeyValueRepository");
    Gson jsonConverter = AppComponents2.instance.getJsonConverter();
    SyncServiceHelper syncServiceHelper = AppComponents.getInstance().getSyncServiceHelper();

    Intrinsics.checkNotNullExpressionValue(syncServiceHelper, "getInstance().syncServiceHelper");
    // This is the single executor, a different thread from the fixed executor that the local and
    // remote repositories were given.
    ExecutorCoroutineDispatcher coroutineDispatcher = AppComponents2.instance.getSingleExecutor();

    return new CentrifugeClientInteractor(syncStore, keyValueBridge, localRepository, remoteRepository, insensitiveKeyValueRepository, jsonConverter, syncServiceHelper, coroutineDispatcher);
  }
}
