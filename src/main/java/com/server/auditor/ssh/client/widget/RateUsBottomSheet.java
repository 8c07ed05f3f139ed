/*
 * Shows a non-draggable, fully expanded rate-us bottom sheet with a title, subtitle, close button
 * and five score buttons, and reports the user's choice through a Callback given at construction.
 * After the view is created, the texts are bound from the optional InAppMessage with
 * string-resource fallbacks, listeners are wired, and the activity-scoped
 * InAppMessageRouterViewModel's customer survey message list is observed. When that list no longer
 * holds this sheet's message id, the sheet dismisses itself. Scores 1 to 3 go to onRatingSelected
 * and 4 to 5 go to onFeedbackSelected, each with the score. Closing or cancelling reports
 * onDismissed, and landscape windows on wide screens are width-capped on each resume.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import databinding.RateUsBottomSheetBinding;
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

public final class RateUsBottomSheet extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that span.
     */
    private RateUsBottomSheetBinding binding;
    private final Callback callback;
    /**
     * Optional; when null the default texts are shown and message updates are ignored.
     */
    private final InAppMessage inAppMessage;
    /**
     * Created lazily from the activity's store on the first getViewModel call, which
     * observeMessages makes.
     */
    private final Lazy viewModel$delegate;

    public RateUsBottomSheet(InAppMessage inAppMessage, Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = callback;
        final Function0 function0 = null;
        // Scoping to the activity means this sheet shares the view model instance with the
        // activity and anything else scoped to it, and that instance survives this fragment.
        this.viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                ViewModelStore viewModelStore = RateUsBottomSheet.this.requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                ViewModelProvider.Factory defaultViewModelProviderFactory = RateUsBottomSheet.this.requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
                return defaultViewModelProviderFactory;
            }
        }, new Function0<CreationExtras>() {
            @Override
            public final CreationExtras invoke() {
                CreationExtras defaultViewModelCreationExtras;
                Function0 function02 = function0;
                // function0 is always the null local above, so the creation extras fall back to
                // the activity defaults.
                if (function02 != null && (defaultViewModelCreationExtras = (CreationExtras) function02.invoke()) != null) {
                    return defaultViewModelCreationExtras;
                }
                CreationExtras defaultViewModelCreationExtras2 = RateUsBottomSheet.this.requireActivity().getDefaultViewModelCreationExtras();
                Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras2, "requireActivity().defaultViewModelCreationExtras");
                return defaultViewModelCreationExtras2;
            }
        });
    }

    /**
     * Static read of the message field for the observer's inner class.
     */
    public static final InAppMessage access$getInAppMessage$p(RateUsBottomSheet rateUsBottomSheet) {
        return rateUsBottomSheet.inAppMessage;
    }

    /**
     * Throws IllegalStateException rather than returning null when no view exists.
     */
    private final RateUsBottomSheetBinding getBinding() {
        RateUsBottomSheetBinding rateUsBottomSheetBinding = this.binding;
        if (rateUsBottomSheetBinding == null) {
            throw new IllegalStateException();
        }
        return rateUsBottomSheetBinding;
    }

    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * Unlike a score tap, closing dismisses the sheet itself and then reports onDismissed;
     * dismiss() does not go through onCancel, so the callback hears of it once.
     */
    private static final void onCloseClicked(RateUsBottomSheet this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        this$0.callback.onDismissed();
    }

    /**
     * Each text prefers the message value and falls back to a string resource when the message or
     * that field is null. Example: a message with a title but a null subtitle shows its own title
     * with the default subtitle.
     */
    private final void bindTexts() {
        TextView textView = getBinding().title;
        InAppMessage inAppMessage = this.inAppMessage;
        String title = inAppMessage != null ? inAppMessage.getTitle() : null;
        if (title == null) {
            title = getString(R.string.rate_us_bottom_dialog_title);
        }
        textView.setText(title);
        TextView textView2 = getBinding().subtitle;
        InAppMessage inAppMessage2 = this.inAppMessage;
        String subtitle = inAppMessage2 != null ? inAppMessage2.getSubtitle() : null;
        if (subtitle == null) {
            subtitle = getString(R.string.rate_us_bottom_dialog_subtitle);
        }
        textView2.setText(subtitle);
    }

    /**
     * Captures the score, so one factory serves both feedback buttons and passes the score on
     * unchanged.
     */
    private final View.OnClickListener createFeedbackListener(int i) {
        return view -> onFeedbackClicked(this, i, view);
    }

    /**
     * The captured score reaches onRatingSelected as is, so each rating button gets its own
     * listener instance.
     */
    private final View.OnClickListener createRatingListener(int i) {
        return view -> onRatingClicked(this, i, view);
    }

    private final void observeMessages() {
        // Observed through the view lifecycle owner, so updates stop when the view is destroyed
        // and resume with a new observer if it is recreated.
        getViewModel().getCustomerSurveyInAppMessages().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                InAppMessage inAppMessage;
                inAppMessage = access$getInAppMessage$p(RateUsBottomSheet.this);
                // With no message there is no id to match, so the sheet never closes from here.
                if (inAppMessage == null) {
                    return;
                }
                List<InAppMessage> list = (List) obj;
                Intrinsics.checkNotNullExpressionValue(list, "cesInAppMessages");
                final RateUsBottomSheet rateUsBottomSheet = RateUsBottomSheet.this;
                // Dismiss once the shown message is no longer among the pending ones.
                int count = 0;
                for (InAppMessage message : list) {
                    // Counts list entries that share the shown message's id; the overflow branch
                    // only runs past Integer.MAX_VALUE matches. Example: ids [2, 5] with shown id
                    // 5 give 1 and the sheet stays; ids [2] give 0.
                    if (message.getId() == access$getInAppMessage$p(rateUsBottomSheet).getId() && ++count < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                // Zero matches, including an empty list, dismisses the sheet without calling the
                // callback.
                if (count <= 0) {
                    RateUsBottomSheet.this.dismiss();
                }
            }
        });
    }

    /**
     * The sheet stays open; the callback receives it along with the score.
     */
    private static final void onRatingClicked(RateUsBottomSheet this$0, int i, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.callback.onRatingSelected(i, this$0);
    }

    private static final void onFeedbackClicked(RateUsBottomSheet this$0, int i, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.callback.onFeedbackSelected(i, this$0);
    }

    /**
     * The buttons map to scores one to five; the first three use the rating path and the last two
     * the feedback path, so moving a button between factories changes which callback method fires.
     */
    private final void setupClickListeners() {
        getBinding().closeButton.setOnClickListener(view -> onCloseClicked(this, view));
        getBinding().rateOneButton.setOnClickListener(createRatingListener(1));
        getBinding().rateTwoButton.setOnClickListener(createRatingListener(2));
        getBinding().rateThreeButton.setOnClickListener(createRatingListener(3));
        getBinding().rateFourButton.setOnClickListener(createFeedbackListener(4));
        getBinding().rateFiveButton.setOnClickListener(createFeedbackListener(5));
    }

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
        // A dialog that is not a BottomSheetDialog is returned without behavior changes.
        BottomSheetDialog bottomSheetDialog = onCreateDialog instanceof BottomSheetDialog ? (BottomSheetDialog) onCreateDialog : null;
        if (bottomSheetDialog != null) {
            // Dragging is disabled and state 3, BottomSheetBehavior's expanded state, opens the
            // sheet fully so it cannot be swiped shut.
            bottomSheetDialog.getBehavior().setDraggable(false);
            bottomSheetDialog.getBehavior().setState(3);
        }
        return onCreateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The superclass view is ignored; the binding root returned below is the content.
        super.onCreateView(inflater, viewGroup, bundle);
        this.binding = RateUsBottomSheetBinding.inflate(getLayoutInflater());
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super; any getBinding call after this throws.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = requireActivity().getResources().getConfiguration();
        // The width limit in pixels, truncated from the float that getDimension returns.
        int dimension = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int dpToPx = ScreenMetrics.dpToPx(configuration.screenWidthDp);
        // Resizes only in landscape (orientation 2) when the converted screen width exceeds the
        // limit: a 1200 px limit on an 1800 px landscape screen gives a 1200 px window, while a
        // 1000 px screen keeps the default.
        if (configuration.orientation != 2 || dpToPx <= dimension) {
            return;
        }
        Window window = requireDialog().getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the height still fills the screen.
            window.setLayout(dimension, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Texts are bound before the listeners and the observer; all three need the binding set in
        // onCreateView.
        bindTexts();
        setupClickListeners();
        observeMessages();
    }

    /**
     * The int passed is the tapped score, 1 to 5; each method receives the sheet so the host can
     * dismiss it.
     */
    public interface Callback {
        void onDismissed();

        void onFeedbackSelected(int i, RateUsBottomSheet rateUsBottomSheet);

        void onRatingSelected(int i, RateUsBottomSheet rateUsBottomSheet);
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
