/*
 * Handles a prompt step that takes a typed answer. showStep shows the step's prompt and empties
 * the input field. The send button, or a matching editor action, passes the typed text to the
 * presenter and then masks it in place. A continue button calls the presenter separately, and
 * withInputField hands the real input field to callers. Enabling and disabling act on the
 * surrounding input layout.
 */
package com.server.auditor.ssh.client.fragments.connection;

import util.TextMasker;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.InteractiveInputBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InteractiveInputViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.InteractiveInputStep> {
    private final InteractiveInputBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public InteractiveInputViewDelegate(InteractiveInputBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    private final void onSendClick(View it) {
        // The text is read and sent before the field changes; after the swap below, the field
        // holds only mask characters.
        presenter.onInteractiveResponse(String.valueOf(binding.interactiveInputField.getText()));
        // Hide what was sent behind a mask of the same length
        binding.interactiveInputField.setTransformationMethod(new PasswordTransformationMethod());
        TextInputEditText textInputEditText = binding.interactiveInputField;
        CharSequence text = textInputEditText.getText();
        // Example: after sending "abc", the field holds TextMasker.mask(3), shown as dots by the
        // password transformation. A null text sets the field to null.
        textInputEditText.setText(text != null ? TextMasker.mask(text.length()) : null);
    }

    private final void onContinueClick(View it) {
        presenter.onContinueClicked();
    }

    private final boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        // Only key-down events, or calls with no key event, go on. The matching up event returns
        // false, so one Enter press sends once.
        if (keyEvent != null && keyEvent.getAction() != 0) {
            return false;
        }
        // Action id 0, send or done triggers a send. Other ids are not
        // consumed.
        if (((actionID == 0) || actionID == EditorInfo.IME_ACTION_SEND || actionID == EditorInfo.IME_ACTION_DONE) == false) {
            return false;
        }
        // performClick runs the listener set in setUp, so the editor path and the button share
        // onSendClick, and setUp must have run for either path to send.
        binding.sendButton.performClick();
        // Returning true consumes the action, so the keyboard does not also apply its own
        // handling.
        return true;
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InteractiveInputViewDelegate.this.onSendClick(view);
            }
        });
        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InteractiveInputViewDelegate.this.onContinueClick(view);
            }
        });
        binding.interactiveInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean onEditorAction;
                onEditorAction = InteractiveInputViewDelegate.this.onEditorAction(textView, actionId, keyEvent);
                return onEditorAction;
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        // Unlike the other delegates shown, this one hands callers its field, and the callback
        // runs at once with that field.
        Intrinsics.checkNotNullParameter(callback, "callback");
        TextInputEditText interactiveInputField = binding.interactiveInputField;
        Intrinsics.checkNotNullExpressionValue(interactiveInputField, "binding.interactiveInputField");
        callback.invoke(interactiveInputField);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.ConnectionStep.InteractiveInputStep step) {
        Intrinsics.checkNotNullParameter(step, "step");
        binding.promptView.setText(step.getPrompt());
        // Clearing on each new step keeps the text or mask left from the last answer out of the
        // next one.
        binding.interactiveInputField.setText((CharSequence) null);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        // Only the input layout is toggled; the send and continue buttons are not touched here.
        binding.inputLayout.setEnabled(false);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        binding.inputLayout.setEnabled(true);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> function0) {
        // Forwards to the default, which never runs the callback.
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, function0);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
