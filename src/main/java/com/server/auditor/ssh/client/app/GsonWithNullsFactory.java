/*
 * Creates a Gson that, through serializeNulls, writes null fields as explicit JSON nulls instead
 * of leaving them out; the cloud serializer is built with it.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonWithNullsFactory extends Lambda<Gson> implements Function0<Gson> {

  public static final GsonWithNullsFactory INSTANCE = new GsonWithNullsFactory();

  GsonWithNullsFactory() {
    super(0);
  }

  @Override
  public final Gson invoke() {
    return new GsonBuilder().serializeNulls().create();
  }
}
