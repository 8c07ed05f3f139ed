/*
 * Shows the host key fingerprint step. showStep fills a message with the host title, key type and
 * fingerprint, then moves focus to the accept button. That button's click, wired in setUp, tells
 * the presenter the fingerprint was accepted. The accept button is the only input control, so
 * disableInput and enableInput toggle just that button. setUp must run before an accept click can
 * reach the presenter.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.FingerprintBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FingerprintViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.FingerprintStep> {
    private final FingerprintBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public FingerprintViewDelegate(FingerprintBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    /**
     * The clicked view is ignored, and every accept click makes one presenter call, so repeated
     * taps while the button is enabled each reach the presenter.
     */
    private final void onFingerprintAcceptClick(View it) {
        presenter.onFingerprintAccepted();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        binding.acceptButton.setEnabled(false);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        binding.acceptButton.setEnabled(true);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
        // Until this listener is set, a tap on the accept button does nothing.
        binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onFingerprintAcceptClick(view);
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> function1) {
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, function1);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> function0) {
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, function0);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.ConnectionStep.FingerprintStep step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // The resource is formatted with three arguments in this order: host title, key type,
        // fingerprint. The result is then parsed as HTML, so markup in the resource appears as
        // styling in the message view.
        String formattedText = binding.getRoot().getContext().getString(R.string.connection_flow_host_fingerprint_request, step.getHostTitle(), step.getKeyType(), step.getFingerprint());
        Intrinsics.checkNotNullExpressionValue(formattedText, "binding.root.context.get\u2026tep.fingerprint\n        )");
        binding.messageView.setText(HtmlCompat.fromHtml(formattedText, 0));
        // Focus goes to the accept button so that keyboard or remote input lands on it first.
        binding.acceptButton.requestFocus();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
