/*
 * Assembles the CloudSyncOrchestrator from new token and payload codecs, a device-info provider
 * over ConfigManager, the shared CloudSerializer and a transport over AppComponents' sync service
 * helper. The codecs, provider and transport are created fresh here, while the serializer is the
 * one AppComponents2 caches and also hands to CloudSyncer.
 */
package com.server.auditor.ssh.client.app;

import cloud.CloudSerializer;
import cloud.CloudSyncOrchestrator;
import cloud.CloudSyncTransport;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import config.ConfigManager;

import data.DeviceInfoProvider;
import data.PayloadCodec;
import data.TokenCodec;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CloudSyncOrchestratorFactory extends Lambda<CloudSyncOrchestrator> implements Function0<CloudSyncOrchestrator> {

  public static final CloudSyncOrchestratorFactory INSTANCE = new CloudSyncOrchestratorFactory();

  CloudSyncOrchestratorFactory() {
    super(0);
  }

  @Override
  public final CloudSyncOrchestrator invoke() {
    TokenCodec tokenCodec = new TokenCodec();
    PayloadCodec payloadCodec = new PayloadCodec();
    ConfigManager configManager = ConfigManager.getInstance();

    Intrinsics.checkNotNullExpressionValue(configManager, "getInstance()");
    DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(configManager);
    CloudSerializer cloudSerializer = AppComponents2.instance.getCloudSerializer();
    SyncServiceHelper syncServiceHelper = AppComponents.getInstance().getSyncServiceHelper();

    Intrinsics.checkNotNullExpressionValue(syncServiceHelper, "getInstance().syncServiceHelper");
    // This transport is a separate object from the one CloudSyncerFactory builds, though both wrap
    // the sync service helper.
    CloudSyncTransport cloudSyncTransport = new CloudSyncTransport(syncServiceHelper);

    return new CloudSyncOrchestrator(tokenCodec, payloadCodec, deviceInfoProvider, cloudSerializer, cloudSyncTransport);
  }
}
