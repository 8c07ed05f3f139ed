/*
 * Drives the port entry step of the new-connection flow: it shows the port carried by the step,
 * checks each edit against the highest port number, and passes the typed text to the presenter.
 * bindStep fills the field and installs a text watcher that sets or clears an error and enables or
 * disables both submit buttons together. setUp wires the two buttons and the keyboard action. A
 * submit click first detaches the stored watcher, then hands the raw, unparsed field text to the
 * presenter.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.Step.PortStep;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.PortStepBinding;

import lang.Unit;

import functions.Function0;
import functions.Function1;

import logging.ErrorLogger;

import text.StringsKt;

public final class PortStepView implements ConnectionStepViewDelegate<PortStep> {
    private final PortStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    /**
     * The watcher installed by the latest bindStep call, kept so a submit click can detach it;
     * null until bindStep runs.
     */
    private TextWatcher textWatcher;

    public PortStepView(PortStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void disableInput() {
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.portInputLayout.setEnabled(true);
    }

    @Override
    public void bindStep(PortStep step) {
        // An empty port leaves the field untouched, so any text already in it stays.
        if (!step.getPort().isEmpty()) {
            binding.portInputField.setText(step.getPort());
        }
        binding.saveAndContinueButton.setVisibility(
                step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE
        );
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that is empty or not a whole number gives null, which counts as 0
                    // below, so an empty field passes and leaves the buttons enabled; "70000"
                    // gives 70000 > 65535 and disables both buttons.
                    Integer value = StringsKt.toIntOrNull(String.valueOf(s));
                    if ((value != null ? value : 0) > PORT_NUMBER_LIMIT) {
                        binding.portInputLayout.setError(
                                binding.getRoot().getContext().getString(R.string.error_incorrect_port));
                        binding.continueButton.setEnabled(false);
                        binding.saveAndContinueButton.setEnabled(false);
                    } else {
                        binding.portInputLayout.setError(null);
                        binding.continueButton.setEnabled(true);
                        binding.saveAndContinueButton.setEnabled(true);
                    }
                } catch (NumberFormatException exception) {
                    ErrorLogger.INSTANCE.logException(exception);

                    binding.portInputLayout.setError(null);
                }
            }
        };
        // The watcher only reacts to later edits, so the text set above is not checked at this
        // point.
        binding.portInputField.addTextChangedListener(textWatcher1);
        this.textWatcher = textWatcher1;
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        TextInputEditText textInputEditText = binding.portInputField;
        callback.invoke(textInputEditText);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        ConnectionStepViewDelegate.DefaultImpls.runWhenReadyDefault(this, action);
    }

    @Override
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisibleDefault(this, visible);
    }

    @Override
    public void setUp() {
        binding.continueButton.setOnClickListener(view -> {
            // Detaching before the hand-off means later changes to the field no longer set errors
            // or toggle the buttons.
            binding.portInputField.removeTextChangedListener(textWatcher);
            presenter.onPortContinue(String.valueOf(binding.portInputField.getText()));
        });
        binding.saveAndContinueButton.setOnClickListener(view -> {
            binding.portInputField.removeTextChangedListener(textWatcher);
            presenter.onPortSaveAndContinue(String.valueOf(binding.portInputField.getText()));
        });
        binding.portInputField.setOnEditorActionListener((textView, actionId, event) -> {
            // A hardware key sends a down and then an up event; only the down event, or an action
            // with no event, goes on, so one press submits once.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // Only IME_ACTION_DONE submits from the soft keyboard. IME_NULL covers a hardware Enter.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // Check if the save and continue button is visible and perform click if it is
                // else perform click on next button
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    // The enabled state set by the watcher applies here too, so a port above the
                    // limit keeps the keyboard from clicking either button.
                    if (binding.saveAndContinueButton.isEnabled()) {
                        binding.saveAndContinueButton.performClick();
                    }
                } else if (binding.continueButton.isEnabled()) {
                    binding.continueButton.performClick();
                }
                // The action is consumed even when the button was disabled and nothing was
                // clicked.
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * The highest valid port number, used as the inclusive upper bound in the text watcher.
     */
    static final int PORT_NUMBER_LIMIT = 65535;
}
