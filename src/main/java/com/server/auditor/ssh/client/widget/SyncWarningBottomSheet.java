/*
 * Shows a bottom sheet with a title, a close button and an enable-sync button that starts
 * EndOfTrialActivity with the ENABLE_SYNC type. The menu item passed in is set back to the red
 * unsynced drawable at full opacity whenever the sheet is dismissed. A sheet built with the
 * no-argument constructor has no menu item, so it dismisses itself in onCreate and its onDismiss
 * skips the icon step.
 */
package com.server.auditor.ssh.client.widget;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity;

import analytics.FlowSource;

import databinding.SyncWarningBottomSheetBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SyncWarningBottomSheet extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    private SyncWarningBottomSheetBinding binding;
    /**
     * Null only for the no-argument constructor; setIconAlpha dereferences it, so callers must
     * check first.
     */
    private final MenuItem menuItem;
    /**
     * Shown as the sheet title; the no-argument constructor leaves it empty.
     */
    private final String title;

    public SyncWarningBottomSheet(String title, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        this.title = title;
        this.menuItem = menuItem;
    }

    /** The fragment manager's constructor, for a sheet restored with its activity: it has no bar item, so it closes. */
    public SyncWarningBottomSheet() {
        this.title = "";
        this.menuItem = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a menu item there is no icon to restore, so the sheet closes at once; the
        // state-loss variant commits the removal even if the host's state has already been saved.
        if (this.menuItem == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Throws IllegalStateException outside the span from onCreateView to onDestroyView.
     */
    private final SyncWarningBottomSheetBinding getBinding() {
        SyncWarningBottomSheetBinding syncWarningBottomSheetBinding = this.binding;
        if (syncWarningBottomSheetBinding == null) {
            throw new IllegalStateException();
        }
        return syncWarningBottomSheetBinding;
    }

    private static final void onCloseClicked(SyncWarningBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    /**
     * The activity is started before dismiss, while requireActivity still finds the attached host.
     */
    private static final void onEnableSyncClicked(SyncWarningBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startEndOfTrialActivity();
        this$0.dismiss();
    }

    /**
     * Swaps in the red unsynced drawable, then applies alpha i, on the 0 to 255 scale, to the new
     * icon; a null icon is skipped.
     */
    private final void setIconAlpha(int i) {
        this.menuItem.setIcon(R.drawable.ic_unsynced_attention_red);
        Drawable icon = this.menuItem.getIcon();
        if (icon != null) {
            icon.setAlpha(i);
        }
    }

    private final void startEndOfTrialActivity() {
        EndOfTrialActivity.Companion companion = EndOfTrialActivity.Companion;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // ENABLE_SYNC is passed both as the screen type and as the reason for the flow.
        companion.start(requireActivity, EndOfTrialActivity.EndOfTrialType.ENABLE_SYNC.INSTANCE, FlowSource.EndOfTrialReason.ENABLE_SYNC_WARNING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, viewGroup, bundle);
        // Inflated against the container without attaching to it, so the root's layout parameters
        // are built for that parent.
        this.binding = SyncWarningBottomSheetBinding.inflate(getLayoutInflater(), viewGroup, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Can run for a sheet built without a menu item, such as the self-dismiss in onCreate, so the
     * guard keeps setIconAlpha from dereferencing null.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        if (this.menuItem != null) {
            // 255 is full opacity, so the icon is drawn solid once the sheet is gone.
            setIconAlpha(255);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The title text and both listeners need the binding created in onCreateView.
        bindViews();
    }

    private final void bindViews() {
        getBinding().title.setText(this.title);
        getBinding().closeButton.setOnClickListener(view -> onCloseClicked(this, view));
        getBinding().enableSyncButton.setOnClickListener(view -> onEnableSyncClicked(this, view));
    }

    /**
     * Holds no members in the shown code.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
