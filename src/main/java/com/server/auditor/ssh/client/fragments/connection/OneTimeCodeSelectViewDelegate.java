/*
 * Shows the one-time code step. When the step has codes, showStep lists them for the user to pick.
 * When it has none, showStep shows a connecting message with progress and tells the presenter the
 * list is empty. Picking a code sends its value to the presenter as an interactive response, and
 * the refresh button calls the presenter. setUp builds the adapter and layout manager and must
 * come before showStep and the input toggles, which read both fields and throw while they are
 * unset. Each showCodes call ends in enableInput, whose full data refresh redraws the list.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import keychain.OneTimeCodeListAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.OneTimeCodeSelectBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import otp.OneTimeCode;

public final class OneTimeCodeSelectViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.OneTimeCodeStep> {

    public static final class OneTimeCodeSelectManager extends LinearLayoutManager {
        /**
         * The scroll flag starts true, and x() returns it as it is.
         */
        private boolean scrollEnabled = true;

        public OneTimeCodeSelectManager(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        // Scrolling of the list follows scrollEnabled
        @Override // androidx.recyclerview.widget.LinearLayoutManager
        public boolean x() {
            return this.scrollEnabled;
        }
    }

    /**
     * Set in setUp; each read before then throws an uninitialized-property exception.
     */
    private OneTimeCodeListAdapter adapter;

    /**
     * Also set in setUp, where it is attached to the codes list.
     */
    private OneTimeCodeSelectManager layoutManager;

    private final OneTimeCodeSelectBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public OneTimeCodeSelectViewDelegate(OneTimeCodeSelectBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    private final void onRefreshClick(View it) {
        // The list is not cleared here; what is shown changes only when showStep runs again.
        presenter.onRefreshCodesClicked();
    }

    private final void showCodes(List<? extends OneTimeCode> codes) {
        // In the empty branch the adapter is not touched, so it keeps any earlier codes while the
        // list view is hidden.
        if (codes.isEmpty()) {
            // No codes yet: show the connecting message instead of the list
            View connectMessageFlow = binding.connectMessageFlow;
            Intrinsics.checkNotNullExpressionValue(connectMessageFlow, "binding.connectMessageFlow");
            connectMessageFlow.setVisibility(View.VISIBLE);
            View connectProgress = binding.connectProgress;
            Intrinsics.checkNotNullExpressionValue(connectProgress, "binding.connectProgress");
            connectProgress.setVisibility(View.VISIBLE);
            View connectMessageView = binding.connectMessageView;
            Intrinsics.checkNotNullExpressionValue(connectMessageView, "binding.connectMessageView");
            connectMessageView.setVisibility(View.VISIBLE);
            View codesList = binding.codesList;
            Intrinsics.checkNotNullExpressionValue(codesList, "binding.codesList");
            codesList.setVisibility(View.GONE);
        } else {
            // Clearing and then adding replaces the codes: three old codes and two new ones leave
            // exactly the two new ones.
            OneTimeCodeListAdapter oneTimeCodeListAdapter = adapter;
            if (oneTimeCodeListAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                oneTimeCodeListAdapter = null;
            }
            oneTimeCodeListAdapter.getCodes().clear();
            OneTimeCodeListAdapter oneTimeCodeListAdapter2 = adapter;
            if (oneTimeCodeListAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                oneTimeCodeListAdapter2 = null;
            }
            oneTimeCodeListAdapter2.getCodes().addAll(codes);
            // The connecting views are hidden and the list is shown, the reverse of the empty
            // branch, so the two states never appear together.
            View connectMessageFlow2 = binding.connectMessageFlow;
            Intrinsics.checkNotNullExpressionValue(connectMessageFlow2, "binding.connectMessageFlow");
            connectMessageFlow2.setVisibility(View.GONE);
            View connectProgress2 = binding.connectProgress;
            Intrinsics.checkNotNullExpressionValue(connectProgress2, "binding.connectProgress");
            connectProgress2.setVisibility(View.GONE);
            View connectMessageView2 = binding.connectMessageView;
            Intrinsics.checkNotNullExpressionValue(connectMessageView2, "binding.connectMessageView");
            connectMessageView2.setVisibility(View.GONE);
            View codesList2 = binding.codesList;
            Intrinsics.checkNotNullExpressionValue(codesList2, "binding.codesList");
            codesList2.setVisibility(View.VISIBLE);
        }
        // Runs in both branches. It re-enables the refresh button and list after any earlier
        // disableInput and issues the data change that displays the new codes.
        enableInput();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        binding.refreshButton.setEnabled(false);
        binding.codesList.setEnabled(false);
        // Both adapter reads go through the uninitialized check, so calling this before setUp
        // throws before any row changes.
        OneTimeCodeListAdapter oneTimeCodeListAdapter = adapter;
        OneTimeCodeListAdapter oneTimeCodeListAdapter2 = null;
        if (oneTimeCodeListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            oneTimeCodeListAdapter = null;
        }
        // The adapter's item flag is switched off before the rows are refreshed, so the refreshed
        // rows pick up the new flag.
        oneTimeCodeListAdapter.setItemsEnabled(false);
        OneTimeCodeListAdapter oneTimeCodeListAdapter3 = adapter;
        if (oneTimeCodeListAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            oneTimeCodeListAdapter2 = oneTimeCodeListAdapter3;
        }
        // Rebind every row so it shows the disabled state
        oneTimeCodeListAdapter2.t(0, oneTimeCodeListAdapter2.getItemCount());
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        binding.refreshButton.setEnabled(true);
        binding.codesList.setEnabled(true);
        OneTimeCodeListAdapter oneTimeCodeListAdapter = adapter;
        OneTimeCodeListAdapter oneTimeCodeListAdapter2 = null;
        if (oneTimeCodeListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            oneTimeCodeListAdapter = null;
        }
        oneTimeCodeListAdapter.setItemsEnabled(true);
        OneTimeCodeListAdapter oneTimeCodeListAdapter3 = adapter;
        if (oneTimeCodeListAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            oneTimeCodeListAdapter2 = oneTimeCodeListAdapter3;
        }
        // A full data change is used here because showCodes depends on it to publish codes whose
        // count may differ from before.
        oneTimeCodeListAdapter2.notifyDataSetChanged();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
        // Row selection arrives as a Kotlin Function1. Selecting a code sends its getCode value
        // through onInteractiveResponse, the same presenter call a typed answer uses.
        adapter = new OneTimeCodeListAdapter(new Function1<OneTimeCode, Unit>() {
            public final void onCodeSelected(OneTimeCode it) {
                Intrinsics.checkNotNullParameter(it, "it");
                presenter.onInteractiveResponse(it.getCode());
            }

            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(OneTimeCode code) {
                onCodeSelected(code);
                return Unit.INSTANCE;
            }
        });
        // Fixed size lets the RecyclerView skip re-measuring itself when the codes change.
        binding.codesList.setHasFixedSize(true);
        binding.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onRefreshClick(view);
            }
        });
        binding.codesList.setAdapter(adapter);
        Context context = binding.getRoot().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "binding.root.context");
        // The manager is created from the root view's context and attached after the adapter.
        layoutManager = new OneTimeCodeSelectManager(context);
        RecyclerView recyclerView = binding.codesList;
        OneTimeCodeSelectManager oneTimeCodeSelectManager = layoutManager;
        if (oneTimeCodeSelectManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            oneTimeCodeSelectManager = null;
        }
        recyclerView.setLayoutManager(oneTimeCodeSelectManager);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback runs immediately since this view has nothing to wait for.
        callback.invoke();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.OneTimeCodeStep step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // showCodes runs first, so the connecting state is already on screen when the presenter
        // hears of the empty list.
        showCodes(step.getCodes());
        // Only an empty list notifies the presenter; a non-empty one just shows the codes.
        if (step.getCodes().isEmpty()) {
            presenter.onOneTimeCodesEmpty();
        }
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> function1) {
        // This step has no text field, so the default only null-checks the callback.
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, function1);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
