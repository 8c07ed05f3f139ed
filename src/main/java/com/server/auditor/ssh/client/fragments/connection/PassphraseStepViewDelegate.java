/*
 * Runs the passphrase step of the new-connection flow. It connects the two submit buttons and the
 * keyboard action of the passphrase field to the presenter, and fills the step's labels from a
 * PassphraseStep. On each submit, the field's text is read and handed to the presenter before it
 * is masked, so the presenter gets the typed value and the field then shows only a placeholder.
 * showStep clears the field and sets whether save-and-continue is visible. The editor action reads
 * that visibility to pick which button to click, so none of the listeners exist until setUp has
 * run.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import databinding.PassphraseStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.TextMasker;

public final class PassphraseStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.PassphraseStep> {


    private final PassphraseStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    public PassphraseStepViewDelegate(PassphraseStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {

        // Plain continue: the presenter call comes first on purpose, because the next steps
        // overwrite the field's contents.
        binding.firstButton.setOnClickListener(v -> {
            presenter.onPassphraseContinueClicked(String.valueOf(binding.passphraseInputField.getText()));
            // The transformation is set before the placeholder is written, so the placeholder is
            // drawn as dots rather than as its own characters.
            binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
            // Replace the entered secret with a placeholder of the same length
            CharSequence text = binding.passphraseInputField.getText();
            // A null text leaves the field empty; otherwise, for example, an 8-character
            // passphrase becomes an 8-character mask.
            binding.passphraseInputField.setText(text != null ? TextMasker.mask(text.length()) : null);
        });

        binding.saveAndContinueButton.setOnClickListener(v -> {
            presenter.onPassphraseSaveAndContinueClicked(String.valueOf(binding.passphraseInputField.getText()));
            binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
            CharSequence text = binding.passphraseInputField.getText();
            binding.passphraseInputField.setText(text != null ? TextMasker.mask(text.length()) : null);
        });

        binding.passphraseInputField.setOnEditorActionListener((v, actionId, event) -> {
            // Events that are not key-down are let through unhandled, so one Enter press submits
            // once rather than on both down and up.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // Submit on the keyboard's done action or a hardware enter key
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // Save-and-continue is preferred whenever showStep made it visible; otherwise the
                // plain continue button is clicked.
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    binding.saveAndContinueButton.performClick();
                } else {
                    binding.firstButton.performClick();
                }

                // Consuming the action stops the keyboard from handling it further.
                return true;
            }

            return false;
        });
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        TextInputEditText passphraseInputField = binding.passphraseInputField;
        callback.invoke(passphraseInputField);
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionStep.PassphraseStep step) {
        // Clearing here removes any mask left from an earlier submit before the new step's text is
        // shown.
        binding.passphraseInputField.setText(null);
        binding.descriptionText.setText(step.getDescription());
        binding.hostText.setText(step.getHost());
        // GONE, not INVISIBLE, so the hidden button takes no space; the editor action above
        // depends on this same visibility.
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableInput() {
        // Only the enabled state of the layout changes; the field's text is kept.
        binding.inputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.inputLayout.setEnabled(true);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        // This and setEditVisible forward to the interface's default bodies, which Kotlin exposes
        // to Java through DefaultImpls.
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, action);
    }

    @Override
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
