/*
 * Contract for fetching S3 buckets with an access key, secret key and region, and for cancelling a
 * fetch. Its listener receives loading, offline-error and bucket-list callbacks.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public interface S3BucketsLoader {

    void loadBuckets(String accessKey, String secretKey, String region);

    void cancel();

    interface S3BucketsLoaderListener {

        void onLoading();

        void onOfflineError();

        void onBucketsResponse(List<? extends HostBucketWrapper> buckets);
    }
}
