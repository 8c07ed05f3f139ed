/*
 * Builds the AppServices that AppComponents2 holds lazily, handing it the shared ApiKeySupplier so
 * the key is fetched whenever that supplier is invoked.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApiKeyProviderFactory extends Lambda<AppServices> implements Function0<AppServices> {

  public static final ApiKeyProviderFactory INSTANCE = new ApiKeyProviderFactory();

  ApiKeyProviderFactory() {
    super(0);
  }

  @Override
  public final AppServices invoke() {
    return new AppServices(ApiKeySupplier.INSTANCE);
  }
}
