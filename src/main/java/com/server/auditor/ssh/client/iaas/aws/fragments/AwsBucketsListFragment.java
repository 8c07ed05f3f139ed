/*
 * Shows the S3 buckets for the current AWS credentials as a grid, with pull-to-refresh, an empty
 * hint and a menu item to forget the credentials. In onCreate it gets a fragment-scoped
 * S3BucketsPresenterImpl, registers itself as that presenter's view, and gets the activity-scoped
 * AwsCredentialsViewModel. onResume reads access key, secret key and region from that view model
 * and hands them to the presenter, which answers through showLoading, showEmptyState,
 * showNetworkError and showBuckets. Tapping an item passes its bucket to the listener the factory
 * stored. Forgetting the credentials clears the view model and swaps the activity's container to a
 * new AwsBucketsFragment.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.widget.SwipeRefreshExtensionsKt;

import java.util.List;

import app.ui.binding.GridViewBinding;
import app.ui.binding.KnownHostBinding;

import sharing.ActionModeCallbackProvider;
import sharing.GridSpacingDecoration;
import sharing.ItemClickInfo;

import bucketimport.BucketImport;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.EmptyHintBinder;
import ui.GridLayoutManagerComponent;

public final class AwsBucketsListFragment extends Fragment implements S3BucketsPresenter.S3BucketsView, ActionModeCallbackProvider {

    public static final Factory factory = new Factory(null);
    /**
     * Shows or hides the empty hint. It is bound to a view only in onCreateView, and only when
     * emptyLayoutId is non-zero.
     */
    private final EmptyHintBinder emptyState;
    private final GridLayoutManagerComponent recyclerHelper;
    private final SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Layout inflated into the empty view container; a value of zero would skip binding the empty
     * hint.
     */
    private final int emptyLayoutId;
    private S3BucketsPresenter s3BucketsPresenter;
    /**
     * Both bindings are set in onCreateView and read through getters that throw
     * IllegalStateException while still null.
     */
    private GridViewBinding gridViewBinding;
    private KnownHostBinding knownHostBinding;
    /**
     * Grid adapter, created in setupRecyclerView. The show* callbacks dereference it, so they need
     * onViewCreated to have run first.
     */
    private ConnectionSelectionListener adapter;
    private BucketImport.BucketSelectionListener bucketChosenListener;
    private AwsCredentialsViewModel awsCredentialsViewModel;

    /**
     * The final helpers are built here so they exist before any lifecycle callback. The refresh
     * lambda forwards to onRefreshRequested, which needs the presenter that onCreate sets.
     */
    public AwsBucketsListFragment() {
        emptyState = new EmptyHintBinder();
        recyclerHelper = new GridLayoutManagerComponent();
        refreshListener = () -> AwsBucketsListFragment.onRefreshRequested(AwsBucketsListFragment.this);
        emptyLayoutId = R.layout.buckets_empty_layout;
    }

    /**
     * Replaces the container in the activity's fragment manager, not a child manager, so the
     * screen hosted there is swapped out. The current bucket listener is handed to the new
     * fragment.
     */
    private final void navigateToCredentialsScreen() {
        Fragment fragment = AwsBucketsFragment.Factory.newInstance(bucketChosenListener);
        requireActivity().getSupportFragmentManager().beginTransaction().replace(
                R.id.container,
                fragment
        ).commit();
    }

        /**
         * Positive-button handler of the forget dialog. It dismisses the dialog, clears the
         * credentials in the shared view model, then navigates. It throws if onCreate never set
         * the view model.
         */
        private static void onForgetCredentialsConfirmed(AwsBucketsListFragment this$0, DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            dialog.dismiss();
            AwsCredentialsViewModel awsCredentialsViewModel = this$0.awsCredentialsViewModel;
            if (awsCredentialsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("awsCredentialsViewModel");
                awsCredentialsViewModel = null;
            }
            awsCredentialsViewModel.clearAwsCredentials();
            this$0.navigateToCredentialsScreen();
        }

        /**
         * Pull-to-refresh callback; it delegates to the presenter and throws if onCreate has not
         * run.
         */
        private static void onRefreshRequested(AwsBucketsListFragment this$0) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            S3BucketsPresenter s3BucketsPresenter = this$0.s3BucketsPresenter;
            if (s3BucketsPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("s3BucketsPresenter");
                s3BucketsPresenter = null;
            }
            s3BucketsPresenter.onRefresh();
        }

        /**
         * The decoration adds grid gaps from dimension resources, and the same padding goes on all
         * four sides. The adapter receives this fragment as its selection listener. The layout
         * manager helper is set up before the adapter is attached.
         */
        private void setupRecyclerView() {
            int horizontalSpace = this.getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
            int verticalSpace = this.getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
            this.getKnownHostBinding().recyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpace, verticalSpace));
            // getDimension returns a float; the cast truncates it to whole pixels.
            int recyclerRightLeftPadding = (int) this.getResources().getDimension(R.dimen.recycler_padding_right_left);
            this.getKnownHostBinding().recyclerView.setPadding(recyclerRightLeftPadding, recyclerRightLeftPadding, recyclerRightLeftPadding, recyclerRightLeftPadding);
            this.adapter = new ConnectionSelectionListener(this);
            this.recyclerHelper.setup(this.getActivity(), this.getKnownHostBinding().recyclerView);
            this.getKnownHostBinding().recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.getKnownHostBinding().recyclerView.setAdapter(this.adapter);
        }

        @Override
        public void showLoading() {
            // Hides the empty hint so it does not sit under the spinner while loading.
            this.emptyState.updateVisibility(false, null);
            this.getKnownHostBinding().swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void showEmptyState() {
            // Clears the items so buckets from an earlier load do not stay on screen beside the
            // hint.
            this.adapter.getItems().clear();
            this.adapter.notifyDataSetChanged();
            this.emptyState.updateVisibility(true, null);
            this.getKnownHostBinding().swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void showNetworkError() {
            // Shows a toast and stops the refresh spinner; the list and the empty hint keep their
            // current state.
            Toast.makeText(this.getContext(), R.string.network_is_unreachable, Toast.LENGTH_SHORT).show();
            this.getKnownHostBinding().swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void showBuckets(List<? extends HostBucketWrapper> buckets) {
            Intrinsics.checkNotNullParameter(buckets, "buckets");
            // Rebuilds the list from scratch, one BucketItem per wrapper in list order, so a
            // position matches an index in the given list. An empty list leaves an empty grid with
            // the hint hidden, unlike showEmptyState.
            adapter.getItems().clear();
            for (HostBucketWrapper host : buckets) {
                adapter.getItems().add(new ConnectionSelectionListener.BucketItem(host));
            }
            adapter.notifyDataSetChanged();
            emptyState.updateVisibility(false, null);
            getKnownHostBinding().swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this flag, onCreateOptionsMenu is not called and the forget item never
            // appears.
            setHasOptionsMenu(true);
            // Scoped to this fragment, so the presenter outlives a configuration change but is
            // cleared when the fragment is finally destroyed.
            ViewModelProvider viewModelProvider1 = new ViewModelProvider(this);
            s3BucketsPresenter = viewModelProvider1.get(S3BucketsPresenterImpl.class);
            if (s3BucketsPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("s3BucketsPresenter");
                s3BucketsPresenter = null;
            }
            // Registers this fragment as the presenter's view before any onResume call reaches the
            // presenter.
            s3BucketsPresenter.create(AwsBucketsListFragment.this);
            // Only when attached; otherwise awsCredentialsViewModel stays null.
            if (getActivity() != null) {
                ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
                awsCredentialsViewModel = viewModelProvider.get(AwsCredentialsViewModel.class);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            Intrinsics.checkNotNullParameter(menu, "menu");
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.aws_import_menu, menu);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            gridViewBinding = GridViewBinding.inflate(inflater, container, false);
            RelativeLayout relativeLayout = getGridViewBinding().getRoot();
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "gridViewBinding.root");

            // The grid binding's root is what the framework receives. The known-host layout is
            // inflated into that binding's container.
            knownHostBinding = KnownHostBinding.inflate(inflater, getGridViewBinding().container);
            FrameLayout frameLayout = getKnownHostBinding().emptyViewContainer;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "knownHostBinding.emptyViewContainer");
            // emptyLayoutId is fixed in the constructor, so this branch runs here. inflate with a
            // non-null root attaches the layout and returns that root, so bindView receives the
            // container that holds the empty layout.
            if (this.emptyLayoutId != 0) {
                ViewGroup emptyContainer = (ViewGroup) frameLayout;
                View emptyView = inflater.inflate(emptyLayoutId, emptyContainer);
                emptyState.bindView(emptyView);
                emptyState.setHintResId(R.string.empty_hint_s3_buckets);
            }
            return relativeLayout;
        }

        @Override
        public void onDestroyView() {
            // Releases the layout manager helper that setupRecyclerView set up, together with the
            // view.
            recyclerHelper.release();
            super.onDestroyView();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Only the forget item is consumed; every other item returns false.
            if (item.getItemId() == R.id.forget_aws_credentials) {
                AwsCredentialsDialogs.showForgetCredentialsDialog(
                        getActivity(), (dialog, which) -> onForgetCredentialsConfirmed(this, dialog, which)
                );
                return true;
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Loading starts only when all three values are present. If any of them is null,
            // nothing is requested. The view model must have been set in onCreate.
            String accessKey = awsCredentialsViewModel.getAccessKeyLiveData().getValue();
            String secretKey = awsCredentialsViewModel.getSecretKeyLiveData().getValue();
            String region = awsCredentialsViewModel.getRegionLiveData().getValue();
            if (accessKey != null && secretKey != null && region != null) {
                s3BucketsPresenter.onResume(accessKey, secretKey, region);
                getKnownHostBinding().swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(view, "view");
            super.onViewCreated(view, savedInstanceState);
            MultiSwipeRefreshLayout multiSwipeRefreshLayout = getKnownHostBinding().swipeRefreshLayout;
            Intrinsics.checkNotNullExpressionValue(multiSwipeRefreshLayout, "knownHostBinding.swipeRefreshLayout");
            SwipeRefreshExtensionsKt.applyColorScheme(multiSwipeRefreshLayout);
            getKnownHostBinding().swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
            getKnownHostBinding().swipeRefreshLayout.setOnRefreshListener(refreshListener);
            // Runs after the bindings exist, because setupRecyclerView reads the recycler view
            // through getKnownHostBinding.
            setupRecyclerView();
        }

        @Override
        public void onItemSelectionChanged(int position, ItemClickInfo checkedChangeListener) {
            Intrinsics.checkNotNullParameter(checkedChangeListener, "checkedChangeListener");
            // Ignored when no listener was set. Otherwise the position indexes the items that
            // showBuckets filled in list order; for example, position 2 is the third bucket of the
            // last response.
            if (bucketChosenListener != null) {
                HostBucketWrapper bucket = ((ConnectionSelectionListener.BucketItem) adapter.getItems().get(position)).getBucket();
                bucketChosenListener.onBucketSelected(bucket);
            }
        }

        @Override
        public boolean onItemLongPress(int position, ItemClickInfo checkedChangeListener) {
            Intrinsics.checkNotNullParameter(checkedChangeListener, "checkedChangeListener");
            return false;
        }

        @Override
        public boolean onItemTouchStart(int position, Point touchPoint, ItemClickInfo checkedChangeListener) {
            Intrinsics.checkNotNullParameter(touchPoint, "touchPoint");
            Intrinsics.checkNotNullParameter(checkedChangeListener, "checkedChangeListener");
            return false;
        }

        /**
         * Throws IllegalStateException when called before onCreateView has set the binding.
         */
        private GridViewBinding getGridViewBinding() {
            GridViewBinding binding = this.gridViewBinding;
            if (binding == null) {
                throw new IllegalStateException();
            } else {
                return binding;
            }
        }

        private KnownHostBinding getKnownHostBinding() {
            KnownHostBinding binding = this.knownHostBinding;
            if (binding == null) {
                throw new IllegalStateException();
            } else {
                return binding;
            }
        }

        public static final void setBucketChosenListener(AwsBucketsListFragment $this, BucketImport.BucketSelectionListener listener) {
            $this.bucketChosenListener = listener;
        }

        public static final class Factory {

            private Factory() {
            }

            public Factory(DefaultConstructorMarker $constructor_marker) {
                this();
            }

            /**
             * Unlike the host factory, this has no null check. A null listener is stored as is,
             * and onItemSelectionChanged then skips selections.
             */
            public final AwsBucketsListFragment newInstance(BucketImport.BucketSelectionListener bucketChosenListener) {
                AwsBucketsListFragment fragment = new AwsBucketsListFragment();
                AwsBucketsListFragment.setBucketChosenListener(fragment, bucketChosenListener);
                return fragment;
            }
        }

    }
