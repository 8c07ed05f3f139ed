/*
 * Creates the single-thread dispatcher that AppComponents2 hands to the sync manager. A
 * newSingleThreadExecutor differs from a fixed pool of one only in that its thread count cannot
 * later be raised; tasks still run one at a time in order.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class SingleExecutorFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {

  public static final SingleExecutorFactory INSTANCE = new SingleExecutorFactory();

  SingleExecutorFactory() {
    super(0);
  }

  @Override
  public final ExecutorCoroutineDispatcher invoke() {
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    // newSingleThreadExecutor never returns null; the check would throw NullPointerException with
    // that text.
    Intrinsics.checkNotNullExpressionValue(executorService, "newSingleThreadExecutor()");
    return ExecutorsKt.from(executorService);
  }
}
