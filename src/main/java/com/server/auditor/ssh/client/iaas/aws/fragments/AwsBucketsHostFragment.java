package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import md.ApiKeyHolder;

import pm.DefaultConstructorMarker;
import pm.Intrinsics;

import timber.log.Timber;

import zm.s2_2;
import zm.v1_2;

/**
 * Container that puts the credentials screen into R.id.container of its own layout as a child
 * fragment and passes the bucket listener down.
 */
public final class AwsBucketsHostFragment extends Fragment {

    public static final Factory factory = new Factory(null);
    private final zm.z_2 job = s2_2.b(null, 1, null);
    private ApiKeyHolder.BucketSelectionListener bucketChosenListener;
    private AwsCredentialsViewModel awsCredentialsViewModel;

    /**
     * Uses the child fragment manager, so the credentials screen lives inside this fragment. Any
     * exception is logged, not rethrown, and the container stays as it was.
     */
    private void loadBucketsScreen() {
        try {
            Fragment fragment = AwsBucketsFragment.factory.newInstance(bucketChosenListener);
            getChildFragmentManager().q().s(
                    R.id.container,
                    fragment
            ).j();
        } catch (Exception e) {
            Timber.b(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same instance AwsBucketsListFragment gets in that
        // activity.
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
        // Runs before the base class's onDestroy.
        v1_2.a_2.a(job, null, 1, null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        loadBucketsScreen();
    }

    public static final void setBucketChosenListener(AwsBucketsHostFragment $this, ApiKeyHolder.BucketSelectionListener listener) {
        $this.bucketChosenListener = listener;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Rejects a null listener. The list fragment's factory does not.
         */
        public final AwsBucketsHostFragment newInstance(ApiKeyHolder.BucketSelectionListener onBucketChosenListener) {
            Intrinsics.checkNotNullParameter(onBucketChosenListener, "onBucketChosenListener");
            AwsBucketsHostFragment fragment = new AwsBucketsHostFragment();
            AwsBucketsHostFragment.setBucketChosenListener(fragment, onBucketChosenListener);
            return fragment;
        }
    }
}
