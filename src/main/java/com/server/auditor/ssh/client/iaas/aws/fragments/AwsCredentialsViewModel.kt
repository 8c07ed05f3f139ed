package com.server.auditor.ssh.client.iaas.aws.fragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazonaws.regions.Regions
import com.server.auditor.ssh.client.app.TermiusStorage

/**
 * The AWS keys, bucket name and region the S3 screens of one activity share, read from the app's
 * key-value storage at start; they are stored again only when the user keeps them. The region
 * holds the one connections use (the default region until another is stored).
 */
class AwsCredentialsViewModel : ViewModel() {

    private val storage = TermiusStorage.getInstance().keyValueStorage

    val accessKeyLiveData = MutableLiveData(stored(KEYS[0]))
    val secretKeyLiveData = MutableLiveData(stored(KEYS[1]))
    val specificBucketLiveData = MutableLiveData(stored(KEYS[2]))
    val regionLiveData = MutableLiveData(stored(KEYS[3]) ?: Regions.DEFAULT_REGION.getName())
    var isKeepCredentials = false

    private fun stored(key: String): String? = storage.getEncrypted(key, null)?.let { String(it) }

    fun keepAwsS3Credentials(accessKey: String, secretKey: String, bucket: String?, region: String?) {
        listOf(accessKey, secretKey, bucket, region).forEachIndexed { i, value ->
            if (value.isNullOrEmpty()) storage.remove(KEYS[i]) else storage.putEncrypted(KEYS[i], value.toByteArray())
        }
        region?.let { regionLiveData.value = it.ifEmpty { Regions.DEFAULT_REGION.getName() } }
    }

    fun clearAwsCredentials() {
        AwsCredentialsDialogs.clearStoredCredentials()
        accessKeyLiveData.value = ""
        secretKeyLiveData.value = ""
        specificBucketLiveData.value = ""
    }

    companion object {
        /** The storage keys AwsCredentialsDialogs clears: access key, secret key, bucket, region. */
        private val KEYS = listOf(
            "6177735F6163636573735F6B6579", "6177735F7365637265745F6B6579",
            "6177735F73335F6275636B65745F6E616D65", "6177735F73335F726567696F6E5F6E616D65"
        )

        /** A client for [region], pointed at the `s3.api.base.url` setting when it is set. */
        @JvmStatic
        fun s3Client(credentials: com.amazonaws.auth.AWSCredentials, region: com.amazonaws.regions.Region) =
            com.amazonaws.services.s3.AmazonS3Client(credentials, region).apply {
                System.getProperty("s3.api.base.url")?.let {
                    endpoint = it
                    setS3ClientOptions(com.amazonaws.services.s3.S3ClientOptions.builder().setPathStyleAccess(true).build())
                }
            }
    }
}
