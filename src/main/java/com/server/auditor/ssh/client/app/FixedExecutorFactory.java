/*
 * Creates the dispatcher AppComponents2 keeps as its fixed executor: a pool of exactly one thread,
 * so every store handed this dispatcher queues its tasks onto that same thread in submission
 * order.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class FixedExecutorFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {

  public static final FixedExecutorFactory INSTANCE = new FixedExecutorFactory();

  FixedExecutorFactory() {
    super(0);
  }

  @Override
  public final ExecutorCoroutineDispatcher invoke() {
    ExecutorService executorService = Executors.newFixedThreadPool(1);

    // newFixedThreadPool never returns null; the check would throw NullPointerException with that
    // text.
    Intrinsics.checkNotNullExpressionValue(executorService, "newFixedThreadPool(1)");
    return ExecutorsKt.from(executorService);
  }
}
