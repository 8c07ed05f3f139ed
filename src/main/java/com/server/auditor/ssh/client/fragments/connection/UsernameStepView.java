/*
 * Drives the username entry step of the new-connection flow: it shows a header for the host,
 * collects the typed name and sends it to the presenter through continue, save-and-continue, or
 * the keyboard's done or Enter action. A secondary button triggers a separate presenter action,
 * and the step decides whether that button is allowed. showStep records this in nextEnabled, so
 * enableInput can restore it after disableInput rather than turning the button on unconditionally.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionStep.UsernameStep;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.UsernameStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UsernameStepView implements ConnectionStepViewDelegate<UsernameStep> {
    private final UsernameStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    /**
     * Whether the current step allows the secondary action; set by showStep and read by
     * enableInput, and false until a step is shown.
     */
    private boolean nextEnabled;

    public UsernameStepView(UsernameStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void disableInput() {
        binding.usernameInputLayout.setEnabled(false);
        binding.secondaryButton.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.usernameInputLayout.setEnabled(true);
        // If the step forbids the secondary action, its button stays disabled even after input is
        // re-enabled.
        binding.secondaryButton.setEnabled(nextEnabled);
    }

    @Override
    public void setUp() {
        // The field text is sent as typed, with no trimming or checks.
        binding.continueButton.setOnClickListener(v -> presenter.onUsernameContinue(String.valueOf(binding.usernameInputField.getText())));
        binding.saveAndContinueButton.setOnClickListener(v -> presenter.onUsernameSaveAndContinue(String.valueOf(binding.usernameInputField.getText())));
        binding.secondaryButton.setOnClickListener(v -> presenter.onUsernameSecondaryAction());
        binding.usernameInputField.setOnEditorActionListener((textView, actionId, event) -> {
            // Only the key-down half of a hardware key press, or an action without an event, goes
            // on, so one press submits once.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // Only IME_ACTION_DONE submits from the soft keyboard. IME_NULL covers hardware Enter.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // Check if the save and continue button is visible and perform click if it is
                // else perform click on next button
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    // The click is made without checking whether the button is enabled.
                    binding.saveAndContinueButton.performClick();
                } else {
                    binding.continueButton.performClick();
                }
                // Returning true consumes the action, so the keyboard's default handling does not
                // run.
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        TextInputEditText usernameInputField = binding.usernameInputField;
        callback.invoke(usernameInputField);
    }

    @Override
    public void showStep(UsernameStep step) {
        Context context = binding.getRoot().getContext();
        String headerText = context.getString(R.string.connection_flow_host_username_request,
                step.getHostTitle());
        // Clearing the field first means a new step never shows the username typed for an earlier
        // one.
        binding.usernameInputField.setText(null);
        // The string resource is read as HTML, so any markup in it is rendered rather than shown
        // as text.
        binding.title.setText(HtmlCompat.fromHtml(headerText, 0));
        binding.secondaryButton.setEnabled(step.isSecondaryActionEnabled());
        nextEnabled = step.isSecondaryActionEnabled();
        // This visibility also decides which button the keyboard action in setUp clicks.
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, action);
    }

    @Override
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
