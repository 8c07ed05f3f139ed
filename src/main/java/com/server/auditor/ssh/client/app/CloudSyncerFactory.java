/*
 * Builds the CloudSyncer from the shared CloudSerializer plus a new transport and a new request
 * builder, each of the latter two over AppComponents' sync service helper.
 */
package com.server.auditor.ssh.client.app;

import cloud.CloudSerializer;
import cloud.CloudSyncRequestBuilder;
import cloud.CloudSyncTransport;
import cloud.CloudSyncer;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CloudSyncerFactory extends Lambda<CloudSyncer> implements Function0<CloudSyncer> {

  public static final CloudSyncerFactory INSTANCE = new CloudSyncerFactory();

  CloudSyncerFactory() {
    super(0);
  }

  @Override
  public final CloudSyncer invoke() {
    CloudSerializer cloudSerializer = AppComponents2.instance.getCloudSerializer();
    // The helper is fetched and null-checked separately for the transport and for the request
    // builder; either check throws NullPointerException before any CloudSyncer exists.
    SyncServiceHelper syncServiceHelper1 = AppComponents.getInstance().getSyncServiceHelper();

    Intrinsics.checkNotNullExpressionValue(syncServiceHelper1, "getInstance().syncServiceHelper");
    CloudSyncTransport cloudSyncTransport = new CloudSyncTransport(syncServiceHelper1);

    SyncServiceHelper syncServiceHelper2 = AppComponents.getInstance().getSyncServiceHelper();

    Intrinsics.checkNotNullExpressionValue(syncServiceHelper2, "getInstance().syncServiceHelper");
    CloudSyncRequestBuilder cloudSyncRequestBuilder = new CloudSyncRequestBuilder(syncServiceHelper2);
    return new CloudSyncer(cloudSerializer, cloudSyncTransport, cloudSyncRequestBuilder);
  }
}
