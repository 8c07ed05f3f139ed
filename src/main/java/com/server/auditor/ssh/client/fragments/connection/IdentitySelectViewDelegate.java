/*
 * Shows the identity selection step. It presents a list of identities from the step, a switch for
 * saving the choice to the host, and a select button that calls the presenter. setUp creates the
 * adapter and layout manager, and it must run before showStep, the input toggles or a row click,
 * because each of these reads those fields and throws while they are unset. showStep replaces the
 * adapter's identities and then calls enableInput, whose full data refresh is what makes the list
 * show them. A row click sends that identity and the switch state to the presenter.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import keychain.IdentityListAdapter;
import keychain.KeychainAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.IdentitySelectBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;

public final class IdentitySelectViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.IdentitySelectStep>, ActionModeCallbackProvider {
    /**
     * This layout manager holds a scroll flag that starts true; setScrollEnabled changes it and
     * canScrollVertically returns it.
     */
    public static final class IdentitySelectManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public IdentitySelectManager(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        public final void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }

        // Scrolling of the list follows scrollEnabled
        @Override // androidx.recyclerview.widget.LinearLayoutManager
        public boolean canScrollVertically() {
            return this.scrollEnabled;
        }
    }

    /**
     * Set in setUp; until then each read below throws an uninitialized-property exception instead
     * of a null pointer error.
     */
    private IdentityListAdapter adapter;

    /**
     * Also set in setUp; enableInput reads it to turn scrolling back on.
     */
    private IdentitySelectManager layoutManager;

    private final IdentitySelectBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public IdentitySelectViewDelegate(IdentitySelectBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    private final void onSelectIdentityClick(View it) {
        presenter.onSelectIdentityClicked();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        binding.selectIdentityButton.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
        binding.identitiesList.setEnabled(false);
        // If setUp has not run, the first check throws and neither the adapter flag nor the
        // notification below is reached.
        IdentityListAdapter identityListAdapter = adapter;
        IdentityListAdapter identityListAdapter2 = null;
        if (identityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            identityListAdapter = null;
        }
        identityListAdapter.setItemsEnabled(false);
        IdentityListAdapter identityListAdapter3 = adapter;
        if (identityListAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            identityListAdapter2 = identityListAdapter3;
        }
        // Rebind every row so it shows the disabled state
        identityListAdapter2.notifyItemRangeChanged(0, identityListAdapter2.getItemCount());
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        binding.selectIdentityButton.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
        binding.identitiesList.setEnabled(true);
        IdentitySelectManager identitySelectManager = layoutManager;
        IdentityListAdapter identityListAdapter2 = null;
        if (identitySelectManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            identitySelectManager = null;
        }
        // Each enableInput call sets the scroll flag to true, so the list scrolls again after any
        // earlier setScrollEnabled(false).
        identitySelectManager.setScrollEnabled(true);
        IdentityListAdapter identityListAdapter = adapter;
        if (identityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            identityListAdapter = null;
        }
        identityListAdapter.setItemsEnabled(true);
        IdentityListAdapter identityListAdapter3 = adapter;
        if (identityListAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            identityListAdapter2 = identityListAdapter3;
        }
        // A full data-set change is used instead of a range update because showStep relies on this
        // call to publish a refilled identity list, whose size may differ from the last one.
        identityListAdapter2.notifyDataSetChanged();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
        // The delegate passes itself as the adapter's ActionModeCallbackProvider.
        adapter = new IdentityListAdapter(this);

        // Fixed size tells the RecyclerView that content changes do not alter its own dimensions,
        // so updates can skip re-measuring it.
        binding.identitiesList.setHasFixedSize(true);
        binding.selectIdentityButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onSelectIdentityClick(view);
            }
        });
        binding.identitiesList.setAdapter(adapter);
        Context context = binding.getRoot().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "binding.root.context");
        // The manager is created from the root view's context, kept in a field for enableInput,
        // and attached after the adapter.
        layoutManager = new IdentitySelectManager(context);
        RecyclerView recyclerView = binding.identitiesList;
        IdentitySelectManager identitySelectManager = layoutManager;
        if (identitySelectManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            identitySelectManager = null;
        }
        recyclerView.setLayoutManager(identitySelectManager);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.ConnectionStep.IdentitySelectStep step) {
        Intrinsics.checkNotNullParameter(step, "step");

        // The host title is formatted into the request string, which is then parsed as HTML, so
        // markup in the resource appears as styling.
        String formattedText = binding.getRoot().getContext().getString(R.string.connection_flow_host_select_identity_request, step.getHostTitle());
        Intrinsics.checkNotNullExpressionValue(formattedText, "binding.root.context.get\u2026 step.hostTitle\n        )");
        binding.requestMessageView.setText(HtmlCompat.fromHtml(formattedText, 0));
        // Both the checked state and the visibility come from the step. A hidden switch keeps its
        // checked value, and onItemClick still sends that value.
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked());
        binding.saveToHostSwitch.setVisibility(step.isSaveToHostVisible()?View.VISIBLE:View.GONE);
        IdentityListAdapter identityListAdapter = adapter;
        IdentityListAdapter identityListAdapter2 = null;
        if (identityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            identityListAdapter = null;
        }
        // Clearing before adding replaces the old entries, so showing a step twice does not
        // duplicate them, and a step with no identities leaves no rows.
        identityListAdapter.getIdentities().clear();
        IdentityListAdapter identityListAdapter3 = adapter;
        if (identityListAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            identityListAdapter2 = identityListAdapter3;
        }
        identityListAdapter2.getIdentities().addAll(step.getIdentities());
        // This call both re-enables the controls and issues the data-set change that displays the
        // new identities.
        enableInput();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> function1) {
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, function1);
    }

    /**
     * Touches and long clicks do nothing in this list and return false; only onItemClick acts.
     */
    @Override // sharing.ActionModeCallbackProvider
    public boolean onItemTouch(int position, Point point, ItemClickInfo itemClickInfo) {
        return false;
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }

    @Override // sharing.ActionModeCallbackProvider
    public void onItemClick(int position, ItemClickInfo itemClickInfo) {
        IdentityListAdapter identityListAdapter = adapter;
        if (identityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            identityListAdapter = null;
        }
        // The position indexes the adapter's current identities, so it must fall within the list
        // last set by showStep. The item is cast to IdentityListItem before it reaches the
        // presenter.
        Object identity = identityListAdapter.getIdentities().get(position);
        Intrinsics.checkNotNullExpressionValue(identity, "adapter.identities[position]");
        // The switch is read at click time, so the presenter gets its state at that moment, for
        // example true if the user turned it on after the list appeared.
        presenter.onIdentitySelected((KeychainAdapter.IdentityListItem) identity, binding.saveToHostSwitch.isChecked());
    }

    @Override // sharing.ActionModeCallbackProvider
    public boolean onItemLongClick(int position, ItemClickInfo itemClickInfo) {
        return false;
    }
}
