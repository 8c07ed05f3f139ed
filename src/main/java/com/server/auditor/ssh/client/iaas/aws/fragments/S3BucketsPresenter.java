/*
 * Presenter contract for the buckets screen. The view registers through create, onResume supplies
 * credentials and region, and onRefresh reloads. S3BucketsView receives loading, empty,
 * network-error and bucket-list states.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public interface S3BucketsPresenter {

    void create(S3BucketsView view);

    void onResume(String accessKey, String secretKey, String region);

    void onRefresh();

    interface S3BucketsView {
        void showLoading();

        void showEmptyState();

        void showNetworkError();

        void showBuckets(List<? extends HostBucketWrapper> buckets);
    }
}
