/*
 * Shows an error step of the new-connection flow for a host whose snippet variables could not be
 * used, with one action button that notifies the presenter. showStep formats an HTML title with
 * the host title. It then decides between one text block and two: if the message equals the
 * footer, the formatted text replaces the message and the footer is hidden. Otherwise, the message
 * and footer are shown separately. Input enabling and the remaining interface methods all use the
 * interface defaults.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import databinding.SnippetErrorStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SnippetErrorStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.SnippetErrorStep> {


    private final SnippetErrorStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    public SnippetErrorStepViewDelegate(SnippetErrorStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {
        binding.actionButton.setOnClickListener(v -> presenter.onSnippetErrorActionClicked());
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionStep.SnippetErrorStep step) {
        // The host title is the format argument of the string resource, and the result is parsed
        // as legacy-mode HTML for the title.
        String message = binding.getRoot().getContext().getString(
                R.string.connection_flow_host_snippet_variable_error, step.getHostTitle());
        Spanned spanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);

        binding.titleText.setText(spanned);
        binding.messageText.setText(step.getMessageText());

        // A null-safe equality check: two null texts also count as equal and take this branch.
        if (Intrinsics.areEqual(step.getMessageText(), step.getFooterText())) {
            // For example, with message and footer both "X", only the formatted text is shown, in
            // the message view. SPANNABLE lets its spans be changed later.
            binding.messageText.setText(step.getFormattedText(), TextView.BufferType.SPANNABLE);
            binding.footerText.setVisibility(View.GONE);
        } else {
            binding.messageText.setText(step.getMessageText());
            CharSequence formattedText = step.getFormattedText();
            // The footer shows the formatted text, falling back to the plain footer text when that
            // is null.
            binding.footerText.setText(formattedText != null ? formattedText : step.getFooterText(), TextView.BufferType.SPANNABLE);
            binding.footerText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void disableInput() {
        // Both input methods call the default disable and enable bodies rather than the
        // runWhenReady-style forwarders.
        ConnectionStepViewDelegate.DefaultImpls.disable(this);
    }

    @Override
    public void enableInput() {
        ConnectionStepViewDelegate.DefaultImpls.enable(this);
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, callback);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        ConnectionStepViewDelegate.DefaultImpls.runWhenReady(this, action);
    }

    @Override
    public void setEditVisible(boolean value) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, value);
    }
}
