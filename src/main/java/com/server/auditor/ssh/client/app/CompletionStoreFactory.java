/*
 * Wraps the completion database adapter taken from AppComponents in a CompletionStore. A null
 * adapter makes the check throw NullPointerException, so AppComponents2's lazy holder stays unset
 * and the next getCompletionStore call tries again.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

import data.CompletionStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CompletionStoreFactory extends Lambda<CompletionStore> implements Function0<CompletionStore> {

  public static final CompletionStoreFactory INSTANCE = new CompletionStoreFactory();

  CompletionStoreFactory() {
    super(0);
  }

  @Override
  public final CompletionStore invoke() {
    CompletionDBAdapter completionDBAdapter = AppComponents.getInstance().getCompletionDBAdapter();

    Intrinsics.checkNotNullExpressionValue(completionDBAdapter, "getInstance().completionDBAdapter");
    return new CompletionStore(completionDBAdapter);
  }
}
