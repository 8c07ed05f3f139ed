/*
 * Shows the SSH key choice step of the new-connection flow as a list and reports the picked key,
 * together with the save-to-host switch state, to the presenter. setUp must run before any other
 * call, because it creates the adapter that bindStep, enableInput and disableInput use. bindStep
 * replaces the adapter's key list and then re-enables input, and the notifyDataSetChanged call
 * there is what redraws the list with the new keys. The click position from the adapter indexes
 * straight into that same list.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.Step.SshKeyStep;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.SshKeyStepBinding;

import lang.Unit;

import adapters.SshKeyAdapter;

import models.SshKey;

import functions.Function0;
import functions.Function1;

import sharing.ActionModeCallbackProvider;
import sharing.ItemClickInfo;

public final class SshKeyStepView implements ConnectionStepViewDelegate<SshKeyStep>,
        ActionModeCallbackProvider {
    private final SshKeyStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    /**
     * Created in setUp and null before then.
     */
    private SshKeyAdapter adapter;

    public SshKeyStepView(SshKeyStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setUp() {
        adapter = new SshKeyAdapter(this);
        binding.sshKeysList.setAdapter(adapter);
        binding.sshKeysList.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
    }

    @Override
    public void disableInput() {
        binding.sshKeysList.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
        binding.sshKeysList.setEnabled(false);
        // Item views take their enabled state from the adapter, so the list has to be redrawn for
        // the change to show.
        adapter.setItemsEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableInput() {
        binding.sshKeysList.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
        binding.sshKeysList.setEnabled(true);
        adapter.setItemsEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindStep(SshKeyStep step) {
        Context context = binding.getRoot().getContext();
        String headerText = context.getString(R.string.connection_flow_host_select_ssh_key_request, step.getHostTitle());
        binding.title.setText(HtmlCompat.fromHtml(headerText, 0));
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked());
        binding.saveToHostSwitch.setVisibility(step.isSaveToHostVisible() ? View.VISIBLE : View.GONE);
        // Clearing and then adding keeps the adapter's own list object and replaces only its
        // content; an empty step list leaves the list empty.
        adapter.getSshKeys().clear();
        adapter.getSshKeys().addAll(step.getSshKeys());
        // Besides undoing an earlier disableInput, this call notifies the adapter of the keys just
        // added.
        enableInput();
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> callback) {
        ConnectionStepViewDelegate.DefaultImpls.withInputFieldDefault(this, callback);
    }

    @Override
    public void runWhenReady(Function0<Unit> action) {
        ConnectionStepViewDelegate.DefaultImpls.runWhenReadyDefault(this, action);
    }

    @Override
    public boolean onItemLongPress(int position, Point point, ItemClickInfo itemClickInfo) {
        // Long presses and touches on key items are not acted on in this step; both handlers
        // return false.
        return false;
    }

    @Override
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisibleDefault(this, visible);
    }

    @Override
    public void onSshKeyClick(int position, ItemClickInfo clickInfo) {
        NewConnectionFlowPresenter newConnectionFlowPresenter = presenter;
        // position must be a current index into the adapter's keys, and the entry there is cast to
        // SshKey.
        Object obj = adapter.getSshKeys().get(position);
        // The switch is read at click time, so the presenter gets the user's latest toggle rather
        // than the value set in bindStep.
        newConnectionFlowPresenter.onSshKeySelected((SshKey) obj, binding.saveToHostSwitch.isChecked());
    }

    @Override
    public boolean onItemTouch(int position, ItemClickInfo itemClickInfo) {
        return false;
    }

}
