/*
 * Runs the password step of the new-connection flow in the same way as the passphrase step. The
 * two buttons and the keyboard action send the field's text to the presenter, switch the field to
 * password display and replace the text with a same-length mask. showStep builds an HTML message
 * naming the host, clears the field and sets whether save-and-continue is shown. That visibility
 * then decides which button a keyboard submit clicks. Unlike the passphrase step, enableInput also
 * clears the field, so re-enabling after a submit leaves it empty instead of holding the mask.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import databinding.PasswordStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.TextMasker;

public final class PasswordStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.PasswordStep> {


    private final PasswordStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    public PasswordStepViewDelegate(PasswordStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {

        binding.firstButton.setOnClickListener(v -> {
            // The presenter receives the real text; only after this call is the field masked.
            presenter.onPasswordContinueClicked(String.valueOf(binding.passwordInputField.getText()));
            // Password display is applied before the mask is written, so the mask is shown as
            // dots.
            binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
            // Replace the entered secret with a placeholder of the same length
            CharSequence text = binding.passwordInputField.getText();
            // A null text stays null; a 10-character password, for example, becomes a 10-character
            // mask.
            binding.passwordInputField.setText(text != null ? TextMasker.mask(text.length()) : null);
        });

        binding.saveAndContinueButton.setOnClickListener(v -> {
            presenter.onPasswordSaveAndContinueClicked(String.valueOf(binding.passwordInputField.getText()));
            binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
            CharSequence text = binding.passwordInputField.getText();
            binding.passwordInputField.setText(text != null ? TextMasker.mask(text.length()) : null);
        });

        binding.passwordInputField.setOnEditorActionListener((v, actionId, event) -> {
            // Non-key-down events are ignored, so a hardware Enter submits only on its down event.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // Submit on the keyboard's done action or a hardware enter key
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                // The keyboard submits through whichever button the step made visible, preferring
                // save-and-continue.
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    binding.saveAndContinueButton.performClick();
                } else {
                    binding.firstButton.performClick();
                }

                // True marks the action as consumed.
                return true;
            }

            return false;
        });
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        TextInputEditText passwordInput = binding.passwordInputField;
        callback.invoke(passwordInput);
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionStep.PasswordStep step) {
        // The string resource takes the host title as its format argument; the result is parsed as
        // legacy-mode HTML below, so markup in the resource is rendered.
        final String message = binding.getRoot().getContext().getString(
                R.string.connection_flow_host_password_request, step.getHostTitle()
        );
        // Clearing first drops any mask left from an earlier submit.
        binding.passwordInputField.setText(null);
        binding.messageText.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));

        // GONE keeps the hidden button out of the layout; the editor action reads this visibility.
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableInput() {
        binding.inputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        // The mask written on submit is removed, so the user can type a fresh password once input
        // is enabled again.
        binding.passwordInputField.setText(null);
        binding.inputLayout.setEnabled(true);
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
