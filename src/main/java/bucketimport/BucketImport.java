package bucketimport;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

/** The S3 bucket import's outcome. */
public interface BucketImport {

    /** Told the bucket the user chose, with the keys and region that reach it. */
    interface BucketSelectionListener {
        void onBucketSelected(HostBucketWrapper bucket);
    }
}
