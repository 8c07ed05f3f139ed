/*
 * Wraps an S3 connection so it can travel in a Parcel. writeToParcel writes four strings: access
 * key, secret key, bucket name, then region. CREATOR reads them back in that same order to rebuild
 * the connection.
 */
package com.server.auditor.ssh.client.models

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.s3.model.Bucket
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment

/** An S3 bucket as a connection the app can hand on (a Parcelable). */
class HostBucketWrapper(val connection: SftpFragment.S3Connection) : Parcelable {

    val bucketName: String get() = connection.bucket.name

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(connection.accessKey)
        dest.writeString(connection.secretKey)
        dest.writeString(connection.bucket.name)
        dest.writeString(connection.regionName)
    }

    companion object CREATOR : Parcelable.Creator<HostBucketWrapper> {
        /**
         * Reads must follow the write order. A null key or region throws here on the non-null
         * assertion, while the bucket name goes to Bucket as read.
         */
        override fun createFromParcel(source: Parcel) = HostBucketWrapper(
            SftpFragment.S3Connection(source.readString()!!, source.readString()!!, Bucket(source.readString()), source.readString()!!)
        )

        override fun newArray(size: Int) = arrayOfNulls<HostBucketWrapper>(size)
    }
}
