/*
 * Creates a coroutine dispatcher backed by its own one-thread fixed pool, so tasks sent to it run
 * one at a time in the order queued.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class BackgroundExecutorFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {

  public static final BackgroundExecutorFactory INSTANCE = new BackgroundExecutorFactory();

  BackgroundExecutorFactory() {
    super(0);
  }

  @Override
  public final ExecutorCoroutineDispatcher invoke() {
    ExecutorService executorService = Executors.newFixedThreadPool(1);

    // newFixedThreadPool never returns null; the check only meets Kotlin's null contract and would
    // throw NullPointerException with that text.
    Intrinsics.checkNotNullExpressionValue(executorService, "newFixedThreadPool(1)");
    // ExecutorsKt.from wraps the pool as a dispatcher; closing that dispatcher shuts the pool
    // down.
    return ExecutorsKt.from(executorService);
  }
}
