/*
 * Runs the protocol-choice step of the new-connection flow. setUp sends clicks on the three
 * protocol options and the three toggles to the presenter, and each toggle click also passes the
 * current state of the save-to-host switch. showStep builds an HTML message from the alias and
 * host, shows or hides the switch, and fills the optional subtitle and host texts. disableInput
 * and enableInput change the same seven widgets. Nothing here reads or exposes a text field, so
 * withInputField uses the interface default.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import databinding.ProtocolStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProtocolStepViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.ProtocolStep> {


    private final ProtocolStepBinding binding;

    private final NewConnectionFlowPresenter presenter;

    public ProtocolStepViewDelegate(ProtocolStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {
        binding.sshOption.setOnClickListener(v -> presenter.onSshOptionClicked());
        binding.telnetOption.setOnClickListener(v -> presenter.onTelnetOptionClicked());
        binding.rawOption.setOnClickListener(v -> presenter.onRawOptionClicked());

        // The switch state is read at click time, so each toggle reports whether saving to the
        // host is currently checked.
        binding.toggleOne.setOnClickListener(v -> presenter.onToggleOneClicked(binding.saveToHostSwitch.isChecked()));
        binding.toggleTwo.setOnClickListener(v -> presenter.onToggleTwoClicked(binding.saveToHostSwitch.isChecked()));
        binding.toggleThree.setOnClickListener(v -> presenter.onToggleThreeClicked(binding.saveToHostSwitch.isChecked()));
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionStep.ProtocolStep step) {
        final String message;

        // A non-empty alias selects the resource that takes both the alias and the host; otherwise
        // the resource takes only the host.
        if (step.getAlias().length() > 0) {
            message = binding.getRoot().getContext().getString(
                    R.string.connection_flow_select_protocol_request, step.getAlias(), step.getHost()
            );
        } else {
            message = binding.getRoot().getContext().getString(
                    R.string.connection_flow_select_protocol_request_no_alias, step.getHost()
            );
        }
        // Legacy-mode HTML parsing renders any markup in the chosen string resource.
        Spanned spanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
        binding.messageText.setText(spanned);

        binding.saveToHostSwitch.setVisibility(step.isSaveToHostVisible() ? View.VISIBLE : View.GONE);
        // The switch is checked only when it is also visible. For example, a checked but hidden
        // switch is set unchecked, so toggle clicks report false.
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked() && step.isSaveToHostVisible());

        String sshParamSubtitleVariable = step.getSshParams();
        // When the parameters are null, the subtitle keeps its previous text instead of being
        // cleared.
        if (sshParamSubtitleVariable != null) {
            binding.sshParamSubtitle.setText(binding.getRoot().getResources()
                    .getString(R.string.connection_flow_ssh_param_subtitle_variable, sshParamSubtitleVariable));
        }

        String hostTextVariable = step.getHostText();
        if (hostTextVariable != null) {
            // Ellipsizing at the start keeps the end of a long host text visible.
            binding.hostText.setEllipsize(TextUtils.TruncateAt.START);
            binding.hostText.setText(hostTextVariable);
        }

        String telnetParamSubtitleVariable = step.getTelnetParams();
        // A null value leaves the existing telnet subtitle as it is.
        if (telnetParamSubtitleVariable != null) {
            binding.telnetParamSubtitle.setText(binding.getRoot().getResources()
                    .getString(R.string.connection_flow_telnet_param_subtitle_variable, telnetParamSubtitleVariable));
        }

    }

    @Override
    public void disableInput() {
        // The option rows, the toggles and the switch are all disabled together; enableInput
        // re-enables the same set.
        binding.sshOption.setEnabled(false);
        binding.telnetOption.setEnabled(false);
        binding.rawOption.setEnabled(false);

        binding.toggleOne.setEnabled(false);
        binding.toggleTwo.setEnabled(false);
        binding.toggleThree.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.sshOption.setEnabled(true);
        binding.telnetOption.setEnabled(true);
        binding.rawOption.setEnabled(true);

        binding.toggleOne.setEnabled(true);
        binding.toggleTwo.setEnabled(true);
        binding.toggleThree.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        // The three remaining methods forward to the interface's default bodies through
        // DefaultImpls.
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, callback);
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
