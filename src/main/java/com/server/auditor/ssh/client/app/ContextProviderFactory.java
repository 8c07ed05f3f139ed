/*
 * Builds the ContextProvider around the application context from TermiusApplication; the null
 * check throws before construction if that context is missing, and the lazy holder then retries on
 * the next access.
 */
package com.server.auditor.ssh.client.app;

import appcontext.ContextProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

final class ContextProviderFactory extends Lambda<ContextProvider> implements Function0<ContextProvider> {

  public static final ContextProviderFactory INSTANCE = new ContextProviderFactory();

  ContextProviderFactory() {
    super(0);
  }

  @Override
  public final ContextProvider invoke() {
    Context context = TermiusApplication.getAppContext();

    Intrinsics.checkNotNullExpressionValue(context, "getAcmeAppContext()");
    return new ContextProvider(context);
  }
}
