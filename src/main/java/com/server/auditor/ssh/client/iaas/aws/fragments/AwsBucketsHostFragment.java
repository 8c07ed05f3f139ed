/*
 * Hosts the S3 bucket screen as a child fragment: once its own view exists, it puts an
 * AwsBucketsFragment into the container inside its layout. That child is built with the listener
 * the factory stored here. It also fetches the activity-scoped AwsCredentialsViewModel, so it
 * shares one instance with other fragments of the activity. When destroyed, it cancels its
 * supervisor job.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import bucketimport.BucketImport;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class AwsBucketsHostFragment extends Fragment {

    public static final Factory factory = new Factory(null);
    private final CompletableJob job = SupervisorKt.SupervisorJob(null);
    /**
     * Set only through the static setter that Factory.newInstance calls, and handed on to the
     * child fragment as is. It lives in this field, not in the arguments bundle.
     */
    private BucketImport.BucketSelectionListener bucketChosenListener;
    private AwsCredentialsViewModel awsCredentialsViewModel;

    /**
     * Uses the child fragment manager, so the bucket screen lives inside this fragment's view. Any
     * exception from building or committing the transaction is logged and swallowed, which leaves
     * the container empty.
     */
    private void loadBucketsScreen() {
        try {
            Fragment fragment = AwsBucketsFragment.Factory.newInstance(bucketChosenListener);
            getChildFragmentManager().beginTransaction().replace(
                    R.id.container,
                    fragment
            ).commit();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the lookup when the fragment is not attached. Scoping the provider to the activity
        // gives every fragment of that activity the same view model.
        if (getActivity() != null) {
            ViewModelProvider viewModelProvider =  new ViewModelProvider(requireActivity());
            awsCredentialsViewModel = viewModelProvider
                    .get(AwsCredentialsViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.s3_buckets_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancelling the supervisor job also cancels any child jobs started on it, before the
        // fragment itself is torn down.
        job.cancel(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because the child transaction targets a container
        // inside this fragment's view, which now exists.
        loadBucketsScreen();
    }

    /**
     * Static setter that lets Factory inject the listener right after construction, before the
     * fragment is attached.
     */
    public static final void setBucketChosenListener(AwsBucketsHostFragment $this, BucketImport.BucketSelectionListener listener) {
        $this.bucketChosenListener = listener;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final AwsBucketsHostFragment newInstance(BucketImport.BucketSelectionListener onBucketChosenListener) {
            // Rejects a null listener by throwing, so every fragment built here starts with a
            // listener to pass on.
            Intrinsics.checkNotNullParameter(onBucketChosenListener, "onBucketChosenListener");
            AwsBucketsHostFragment fragment = new AwsBucketsHostFragment();
            AwsBucketsHostFragment.setBucketChosenListener(fragment, onBucketChosenListener);
            return fragment;
        }
    }
}
