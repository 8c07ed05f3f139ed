/*
 * Creates a default Gson, which omits null fields when serializing; AppComponents2 shares this one
 * instance among its stores.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {

  public static final GsonFactory INSTANCE = new GsonFactory();

  GsonFactory() {
    super(0);
  }

  @Override
  public final Gson invoke() {
    return new Gson();
  }
}
