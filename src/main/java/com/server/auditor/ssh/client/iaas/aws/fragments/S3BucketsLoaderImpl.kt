package com.server.auditor.ssh.client.iaas.aws.fragments

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lists the buckets of one key pair with the AWS SDK, off the main thread. */
class S3BucketsLoaderImpl(
    private val scope: CoroutineScope,
    private val listener: S3BucketsLoader.S3BucketsLoaderListener
) : S3BucketsLoader {

    private var job: Job? = null

    override fun loadBuckets(accessKey: String, secretKey: String, region: String) {
        cancel()
        listener.onLoading()
        job = scope.launch {
            val buckets = withContext(Dispatchers.IO) {
                try {
                    AwsCredentialsViewModel.s3Client(BasicAWSCredentials(accessKey, secretKey), Region.getRegion(region))
                        .listBuckets().map { HostBucketWrapper(SftpFragment.S3Connection(accessKey, secretKey, it, region)) }
                } catch (e: RuntimeException) {
                    null
                }
            }
            if (buckets == null) listener.onOfflineError() else listener.onBucketsResponse(buckets)
        }
    }

    override fun cancel() {
        job?.cancel()
    }
}
