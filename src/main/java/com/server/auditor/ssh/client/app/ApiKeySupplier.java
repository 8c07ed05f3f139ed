/*
 * Supplies the current API key by asking TermiusStorage.getInstance() on every invoke, so each
 * call reads whatever key the storage singleton holds at that moment.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApiKeySupplier extends Lambda<ApiKey> implements Function0<ApiKey> {

  public static final ApiKeySupplier INSTANCE = new ApiKeySupplier();

  ApiKeySupplier() {
    super(0);
  }

  @Override
  public final ApiKey invoke() {
    return TermiusStorage.getInstance().getApiKey();
  }
}
