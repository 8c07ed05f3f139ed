package com.server.auditor.ssh.client.iaas.aws.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.models.HostBucketWrapper

/** Loads the buckets for the bucket grid and tells its view what to show. */
class S3BucketsPresenterImpl : ViewModel(), S3BucketsPresenter, S3BucketsLoader.S3BucketsLoaderListener {

    private var view: S3BucketsPresenter.S3BucketsView? = null
    private val loader: S3BucketsLoader = S3BucketsLoaderImpl(viewModelScope, this)
    private var credentials: Triple<String, String, String>? = null

    override fun create(view: S3BucketsPresenter.S3BucketsView) {
        this.view = view
    }

    override fun onResume(accessKey: String, secretKey: String, region: String) {
        credentials = Triple(accessKey, secretKey, region)
        onRefresh()
    }

    override fun onRefresh() {
        credentials?.let { (accessKey, secretKey, region) -> loader.loadBuckets(accessKey, secretKey, region) }
    }

    override fun onLoading() {
        view?.showLoading()
    }

    override fun onOfflineError() {
        view?.showNetworkError()
    }

    override fun onBucketsResponse(buckets: List<HostBucketWrapper>) {
        if (buckets.isEmpty()) view?.showEmptyState() else view?.showBuckets(buckets)
    }

    override fun onCleared() {
        loader.cancel()
        view = null
    }
}
