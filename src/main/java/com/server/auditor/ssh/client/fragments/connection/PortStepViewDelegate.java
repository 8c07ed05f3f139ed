/*
 * Runs a step of the new-connection flow that edits both a port and a host. showStep fills the
 * fields and attaches a watcher that blocks ports above 65535 by disabling both submit buttons and
 * showing an error. Each submit button removes that watcher and passes the port and host text to
 * the presenter, port first. The keyboard action of the host field clicks the visible submit
 * button, but only when it is enabled. withInputField exposes the port field, not the host field,
 * to callers.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import databinding.PortStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import logging.ErrorReporter;

public final class PortStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.PortStep> {


    private final PortStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    /**
     * The watcher from the most recent showStep; the click handlers remove this instance, and it
     * is null before showStep runs.
     */
    private TextWatcher portTextWatcher;

    public PortStepViewDelegate(PortStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {

        binding.firstButton.setOnClickListener(view -> {
            // Removing the watcher before calling the presenter stops any later change to the
            // field from re-running validation.
            binding.portInputField.removeTextChangedListener(portTextWatcher);

            // Argument order is port, then host.
            presenter.onPortContinueClicked(
                    String.valueOf(binding.portInputField.getText()),
                    String.valueOf(binding.hostInputField.getText())
            );
        });

        binding.saveAndContinueButton.setOnClickListener(v -> {
            binding.portInputField.removeTextChangedListener(portTextWatcher);
            presenter.onPortSaveAndContinueClicked(
                    String.valueOf(binding.portInputField.getText()),
                    String.valueOf(binding.hostInputField.getText())
            );
        });

        // The keyboard submit is wired to the host field, not the port field.
        binding.hostInputField.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // Submit on the keyboard's done action or a hardware enter key
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // A visible but disabled button, as after an out-of-range port, is not clicked.
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    if (binding.saveAndContinueButton.isEnabled()) {
                        binding.saveAndContinueButton.performClick();
                    }
                } else if (binding.firstButton.isEnabled()) {
                    binding.firstButton.performClick();
                }

                // The action is consumed whether or not a button was clicked.
                return true;
            }

            return false;
        });
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        TextInputEditText portInput = binding.portInputField;
        callback.invoke(portInput);
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionStep.PortStep step) {
        // An empty port keeps the field's current text.
        if (!step.getPort().isEmpty()) {
            binding.portInputField.setText(step.getPort());
        }

        // Unlike the port, the host is always written, even when empty.
        binding.hostInputField.setText(step.getHost());
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);

        portTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Unparseable or empty text becomes null and counts as 0, which passes the
                    // check.
                    Integer parsedPort = StringsKt.toIntOrNull(String.valueOf(s));
                    final int port = parsedPort != null ? parsedPort : 0;
                    // For example, "65535" clears the error and enables both buttons, while
                    // "65536" sets the error and disables them.
                    if (port > 65535) {
                        binding.portInputLayout.setError(binding.getRoot().getContext().getString(R.string.error_incorrect_port));
                        binding.firstButton.setEnabled(false);
                        binding.saveAndContinueButton.setEnabled(false);
                    } else {
                        binding.portInputLayout.setError(null);
                        binding.firstButton.setEnabled(true);
                        binding.saveAndContinueButton.setEnabled(true);
                    }
                } catch (NumberFormatException e) {
                    // The exception is reported and the error text cleared, with the buttons left
                    // unchanged.
                    ErrorReporter.INSTANCE.report(e);
                    binding.portInputLayout.setError(null);
                }
            }
        };
        // Added after the setText calls above, so the initial port is not validated until the user
        // edits it.
        binding.portInputField.addTextChangedListener(portTextWatcher);
    }

    @Override
    public void disableInput() {
        // Only the port layout is disabled; the host field and the buttons are not.
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.portInputLayout.setEnabled(true);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        // This and setEditVisible forward to the interface's default bodies through DefaultImpls.
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, action);
    }

    @Override
    public void setEditVisible(boolean value) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, value);
    }
}
