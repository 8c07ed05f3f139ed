package com.server.auditor.ssh.client.sftp.fragments

import com.amazonaws.services.s3.model.Bucket

/** The SFTP browser's connections; only the S3 one is in this build. */
class SftpFragment {

    /** An S3 bucket with the keys and region that reach it. */
    class S3Connection(val accessKey: String, val secretKey: String, val bucket: Bucket, val regionName: String)
}
