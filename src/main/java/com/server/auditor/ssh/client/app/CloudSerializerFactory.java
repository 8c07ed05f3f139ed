/*
 * Builds the CloudSerializer over TermiusStorage's insensitive key-value repository and the
 * null-writing Gson, so null fields become explicit JSON nulls instead of being omitted.
 */
package com.server.auditor.ssh.client.app;

import cloud.CloudSerializer;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CloudSerializerFactory extends Lambda<CloudSerializer> implements Function0<CloudSerializer> {

  public static final CloudSerializerFactory INSTANCE = new CloudSerializerFactory();

  CloudSerializerFactory() {
    super(0);
  }

  @Override
  public final CloudSerializer invoke() {
    InsensitiveKeyValueRepository insensitiveRepository = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

    Intrinsics.checkNotNullExpressionValue(insensitiveRepository, "getInstance().insensitiveKeyValueRepository");

    // Among these factories only this one takes the serializeNulls converter; the other Gson users
    // get the plain one that drops null fields.
    Gson jsonConverter = AppComponents2.instance.getJsonConverterWithNulls();
    return new CloudSerializer(insensitiveRepository, jsonConverter);
  }
}
