/*
 * Builds the GoogleBillingClientLifecycle from the application context, the process-wide lifecycle
 * from ProcessLifecycleOwner and the ConfigManager singleton.
 */
package com.server.auditor.ssh.client.app;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.server.auditor.ssh.client.billing.GoogleBillingClientLifecycle;

import config.ConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BillingLifecycleFactory extends Lambda<GoogleBillingClientLifecycle> implements Function0<GoogleBillingClientLifecycle> {

  public static final BillingLifecycleFactory INSTANCE = new BillingLifecycleFactory();

  BillingLifecycleFactory() {
    super(0);
  }

  @Override
  public final GoogleBillingClientLifecycle invoke() {
    Object companion = GoogleBillingClientLifecycle.Companion;
    // Each check throws NullPointerException carrying its message text if the value is null, so
    // the billing object is never built with a missing argument and AppComponents2's lazy holder
    // tries again on its next access.
    Context context = TermiusApplication.getAppContext();

    Intrinsics.checkNotNullExpressionValue(context, "getAcmeAppContext()");
    Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();

    Intrinsics.checkNotNullExpressionValue(lifecycle, "get().lifecycle");
    ConfigManager configManager = ConfigManager.getInstance();

    Intrinsics.checkNotNullExpressionValue(configManager, "getInstance()");
    return new GoogleBillingClientLifecycle(context, lifecycle, configManager);
  }
}
