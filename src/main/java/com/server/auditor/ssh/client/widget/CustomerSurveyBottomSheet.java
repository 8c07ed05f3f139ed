/*
 * Shows a non-draggable, fully expanded bottom sheet for one customer survey message and reports
 * the user's choice through a Callback given at construction. Once the view exists, the click
 * listeners are wired and an activity-scoped InAppMessageRouterViewModel is observed. Whenever its
 * survey message list no longer holds an entry with this sheet's message id, the sheet dismisses
 * itself. Accept goes to onSurveyAccepted, while decline and close both go to onSurveyDeclined,
 * and neither path dismisses the sheet, so the callback owns that step. Cancelling the dialog
 * reports onDismissed, and in landscape on wide screens the window width is capped on every
 * resume.
 */
package com.server.auditor.ssh.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import databinding.CustomerSurveyBottomSheetBinding;
import app.utils.ScreenMetrics;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.InAppMessage;
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;

public final class CustomerSurveyBottomSheet extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private CustomerSurveyBottomSheetBinding binding;
    /**
     * Receives every user decision; the constructor rejects a null value.
     */
    private final Callback callback;
    /**
     * May be null; in that case the message observer returns early and never dismisses the sheet.
     */
    private final InAppMessage inAppMessage;
    /**
     * Resolved on the first getViewModel call, which happens in observeMessages, so the activity
     * must be attached by then.
     */
    private final Lazy viewModel$delegate;

    public CustomerSurveyBottomSheet(InAppMessage inAppMessage, Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = callback;
        final Function0 function0 = null;
        // The view model is keyed to the activity's ViewModelStore rather than this fragment's, so
        // the sheet reads the same instance as the activity and any other fragment scoped the same
        // way, and that instance outlives this sheet.
        this.viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                // requireActivity throws if the fragment is not attached when the lazy value is
                // first read.
                ViewModelStore viewModelStore = CustomerSurveyBottomSheet.this.requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                ViewModelProvider.Factory defaultViewModelProviderFactory = CustomerSurveyBottomSheet.this.requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
                return defaultViewModelProviderFactory;
            }
        }, new Function0<CreationExtras>() {
            @Override
            public final CreationExtras invoke() {
                CreationExtras defaultViewModelCreationExtras;
                Function0 function02 = function0;
                // function0 is the null local above, so this branch is never taken and the extras
                // always come from the activity defaults.
                if (function02 != null && (defaultViewModelCreationExtras = (CreationExtras) function02.invoke()) != null) {
                    return defaultViewModelCreationExtras;
                }
                CreationExtras defaultViewModelCreationExtras2 = CustomerSurveyBottomSheet.this.requireActivity().getDefaultViewModelCreationExtras();
                Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras2, "requireActivity().defaultViewModelCreationExtras");
                return defaultViewModelCreationExtras2;
            }
        });
    }

    /**
     * Static read of the message field, used by the observer's inner class.
     */
    public static final InAppMessage access$getInAppMessage$p(CustomerSurveyBottomSheet customerSurveyBottomSheet) {
        return customerSurveyBottomSheet.inAppMessage;
    }

    /**
     * Fails fast with IllegalStateException when called before onCreateView or after
     * onDestroyView, instead of returning null.
     */
    private final CustomerSurveyBottomSheetBinding getBinding() {
        CustomerSurveyBottomSheetBinding customerSurveyBottomSheetBinding = this.binding;
        if (customerSurveyBottomSheetBinding == null) {
            throw new IllegalStateException();
        }
        return customerSurveyBottomSheetBinding;
    }

    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * Only forwards to the callback; the sheet stays open until the callback or the message
     * observer dismisses it.
     */
    private static final void onAcceptClicked(CustomerSurveyBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.callback.onSurveyAccepted(this$0);
    }

    private static final void onDeclineClicked(CustomerSurveyBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.callback.onSurveyDeclined(this$0);
    }

    /**
     * Closing counts as declining, not as a plain dismissal; a cancel is what reports onDismissed.
     */
    private static final void onCloseClicked(CustomerSurveyBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.callback.onSurveyDeclined(this$0);
    }

    private final void observeMessages() {
        // Bound to the view lifecycle owner, so updates stop at onDestroyView and a new observer
        // is attached if the view is recreated.
        getViewModel().getCustomerSurveyInAppMessages().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                InAppMessage inAppMessage;
                inAppMessage = access$getInAppMessage$p(CustomerSurveyBottomSheet.this);
                // Without a message there is no id to look for, so the sheet ignores every update.
                if (inAppMessage == null) {
                    return;
                }
                List<InAppMessage> list = (List) obj;
                Intrinsics.checkNotNullExpressionValue(list, "cesInAppMessages");
                final CustomerSurveyBottomSheet customerSurveyBottomSheet = CustomerSurveyBottomSheet.this;
                // Dismiss once the shown message is no longer among the pending ones.
                int count = 0;
                for (InAppMessage message : list) {
                    // Counts entries whose id equals the shown message's id; the overflow branch
                    // only runs if the count wraps past Integer.MAX_VALUE. Example: list ids [4,
                    // 7] with shown id 7 give a count of 1 and the sheet stays; once the list
                    // becomes [4], the count is 0.
                    if (message.getId() == access$getInAppMessage$p(customerSurveyBottomSheet).getId() && ++count < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                // An empty list also yields zero and dismisses, without calling the callback.
                if (count <= 0) {
                    CustomerSurveyBottomSheet.this.dismiss();
                }
            }
        });
    }

    private final void setupClickListeners() {
        // Each lambda captures this instance, so the buttons route to this sheet's callback.
        getBinding().acceptButton.setOnClickListener(view -> onAcceptClicked(this, view));
        getBinding().declineButton.setOnClickListener(view -> onDeclineClicked(this, view));
        getBinding().closeButton.setOnClickListener(view -> onCloseClicked(this, view));
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or an outside touch, not for
     * dismiss() calls, so a dismissal from the message observer does not report onDismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        this.callback.onDismissed();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        // The cast is guarded in case the superclass returns a plain Dialog, which is then
        // returned unchanged.
        BottomSheetDialog bottomSheetDialog = onCreateDialog instanceof BottomSheetDialog ? (BottomSheetDialog) onCreateDialog : null;
        if (bottomSheetDialog != null) {
            // Dragging is turned off and state 3, BottomSheetBehavior's expanded state, is set, so
            // the sheet opens fully and cannot be swiped away.
            bottomSheetDialog.getBehavior().setDraggable(false);
            bottomSheetDialog.getBehavior().setState(3);
        }
        return onCreateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The superclass result is discarded; the inflated binding root becomes the view.
        super.onCreateView(inflater, viewGroup, bundle);
        // Inflated without a parent through the fragment's own inflater, not the one passed in.
        this.binding = CustomerSurveyBottomSheetBinding.inflate(getLayoutInflater());
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the view is not held after destruction; any later getBinding
        // call throws.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = requireActivity().getResources().getConfiguration();
        // getDimension returns pixels as a float; the cast truncates it.
        int dimension = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int dpToPx = ScreenMetrics.dpToPx(configuration.screenWidthDp);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, and both conditions must hold to
        // resize: with a 1200 px limit and a landscape screen converting to 1800 px, the window
        // becomes 1200 px wide; at 1000 px, or in portrait, the default layout stays.
        if (configuration.orientation != 2 || dpToPx <= dimension) {
            return;
        }
        Window window = requireDialog().getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so only the width is limited and the height still fills the
            // screen.
            window.setLayout(dimension, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Listeners are wired before the observer starts; getBinding succeeds here because
        // onCreateView has just set the binding.
        setupClickListeners();
        observeMessages();
    }

    /**
     * Implemented by the host; each decision method receives the sheet so the receiver can dismiss
     * it.
     */
    public interface Callback {
        void onDismissed();

        void onSurveyAccepted(CustomerSurveyBottomSheet customerSurveyBottomSheet);

        void onSurveyDeclined(CustomerSurveyBottomSheet customerSurveyBottomSheet);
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
