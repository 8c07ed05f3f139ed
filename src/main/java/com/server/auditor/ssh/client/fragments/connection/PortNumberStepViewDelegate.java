/*
 * Runs the port-number step of the new-connection flow. showStep fills in the port if one is given
 * and attaches a text watcher. The watcher flags any number above 65535 and disables both submit
 * buttons until the value is back in range. Each submit button first removes the watcher, then
 * passes the field's text to the presenter, so later text changes no longer toggle the error or
 * the buttons. The keyboard action clicks the visible submit button only if it is enabled. This
 * means a port rejected by the watcher cannot be submitted from the keyboard either.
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

import databinding.PortNumberStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import logging.ErrorReporter;

public final class PortNumberStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.PortNumberStep> {


    private final PortNumberStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    /**
     * Holds the watcher added by the latest showStep call; the click handlers remove this
     * instance, and it is null until showStep runs.
     */
    private TextWatcher portTextWatcher;

    public PortNumberStepViewDelegate(PortNumberStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {

        binding.firstButton.setOnClickListener(view -> {
            // Detaching before the presenter call means nothing the presenter does to the field
            // afterwards re-runs the validation.
            binding.portInputField.removeTextChangedListener(portTextWatcher);

            presenter.onPortNumberContinueClicked(
                    String.valueOf(binding.portInputField.getText())
            );
        });

        binding.saveAndContinueButton.setOnClickListener(v -> {
            binding.portInputField.removeTextChangedListener(portTextWatcher);
            presenter.onPortNumberSaveAndContinueClicked(
                    String.valueOf(binding.portInputField.getText())
            );
        });

        binding.portInputField.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // Submit on the keyboard's done action or a hardware enter key
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // If the visible button is disabled, nothing is clicked, but the action is still
                // consumed below.
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    if (binding.saveAndContinueButton.isEnabled()) {
                        binding.saveAndContinueButton.performClick();
                    }
                } else if (binding.firstButton.isEnabled()) {
                    binding.firstButton.performClick();
                }

                // True consumes the action even when no button was clicked, so the keyboard does
                // not go on to handle it.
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
    public void showStep(NewConnectionFlowDialog.ConnectionStep.PortNumberStep step) {
        // An empty port leaves whatever the field already holds.
        if (!step.getPort().isEmpty()) {
            // This runs before the watcher is added, so the text set here is not validated and the
            // buttons keep their current enabled state.
            binding.portInputField.setText(step.getPort());
        }

        // GONE removes the button from the layout; the editor action checks this visibility.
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
                    // Text that does not parse as an int, including an empty field, yields null
                    // and is treated as port 0. For example, "" gives 0, which enables both
                    // buttons.
                    Integer parsedPort = StringsKt.toIntOrNull(String.valueOf(s));
                    final int port = parsedPort != null ? parsedPort : 0;
                    // Only values above the upper bound are flagged. For example, "70000" shows
                    // the error and disables both buttons, while "22" clears the error and enables
                    // them.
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
                    // The failure is reported and the error text cleared; the buttons keep
                    // whatever state they had.
                    ErrorReporter.INSTANCE.report(e);
                    binding.portInputLayout.setError(null);
                }
            }
        };
        // Attached last, so only edits made after this point are checked.
        binding.portInputField.addTextChangedListener(portTextWatcher);
    }

    @Override
    public void disableInput() {
        // Only the layout's enabled state changes; the text and the watcher stay as they are.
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
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
