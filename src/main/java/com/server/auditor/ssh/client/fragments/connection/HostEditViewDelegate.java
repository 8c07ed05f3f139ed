/*
 * Shows the host summary step before connecting. showStep puts the host description in a scrolling
 * text view, enables next as the step says, tells the presenter the step is on screen and moves
 * focus. setUp wires the next and edit-host clicks to the presenter, and setEditVisible shows or
 * hides the edit-host button. Input toggling and the input field hook fall to the no-op defaults,
 * while runWhenReady runs its callback at once.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.HostEditBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HostEditViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.HostEditStep> {
    private final HostEditBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public HostEditViewDelegate(HostEditBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    private final void onNextClick(View it) {
        presenter.onNextClicked();
    }

    private final void onEditHostClick(View it) {
        presenter.onEditHostClicked();
    }

    private final void scrollToBottom() {
        binding.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onNextClick(view);
            }
        });
        binding.editHostButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                onEditHostClick(view);
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.HostEditStep step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // When the step disables next, the edit-host button is the only control left to act on.
        binding.nextButton.setEnabled(step.isNextEnabled());
        binding.hostDetailsView.setText(step.getHostDescription());
        // The presenter hears that the step is shown right after the text is set, before the
        // scroll and focus change.
        presenter.onHostEditShown();
        // The scroll is posted to the view's queue so it runs after this method returns and the
        // new text can be laid out. Scrolling straight away could measure the old content and stop
        // short of the new bottom.
        binding.hostDetailsView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                scrollToBottom();
            }
        });
        // Focus follows the step: the edit-host button when the step asks for it, otherwise the
        // next button.
        if (step.isEditHostFocused()) {
            binding.editHostButton.requestFocus();
        } else {
            binding.nextButton.requestFocus();
        }
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        View editHostButton = binding.editHostButton;
        Intrinsics.checkNotNullExpressionValue(editHostButton, "binding.editHostButton");
        // 0 and 8 are the platform's visible and gone values, so a hidden button also takes no
        // layout space.
        editHostButton.setVisibility(visible ? 0 : 8);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        ConnectionStepViewDelegate.DefaultImpls.disable(this);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        ConnectionStepViewDelegate.DefaultImpls.enable(this);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> function1) {
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, function1);
    }
}
