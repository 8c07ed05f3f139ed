/*
 * Runs the biometric step of the connection flow. When the step is shown, it opens a system
 * biometric prompt bound to the crypto object held in TermiusStorage and reports the outcome to
 * the presenter. Success and error both clear that stored object before calling back, so each
 * prompt uses it once and a new object must be stored before the next showStep. The other
 * interface methods have no views to act on, so they either forward to the interface defaults or
 * do nothing.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.ActivityTracker;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.BiometricBinding;

import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BiometricViewDelegate implements ConnectionStepViewDelegate<NewConnectionFlowDialog.ConnectionStep.BiometricStep> {

    private final BiometricBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public BiometricViewDelegate(BiometricBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void disableInput() {
        ConnectionStepViewDelegate.DefaultImpls.disable(this);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void enableInput() {
        ConnectionStepViewDelegate.DefaultImpls.enable(this);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setUp() {
    }

    /**
     * The step needs no preparation, so the callback runs at once on the caller's thread.
     */
    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void runWhenReady(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void showStep(NewConnectionFlowDialog.ConnectionStep.BiometricStep step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // With no tracked activity the method returns without prompting, and no presenter callback
        // follows.
        Activity activity = ActivityTracker.Companion.getCurrentActivity();
        if (activity != null) {
            // The main executor makes every authentication callback below run on the main thread,
            // which is where the presenter gets called.
            Executor executor = ContextCompat.getMainExecutor(activity);
            // The current activity is cast to FragmentActivity, so it must be one for the prompt
            // to be built.
            final BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) activity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Intrinsics.checkNotNullParameter(errString, "errString");
                    // The stored object is cleared before the presenter hears of the error, so
                    // nothing the presenter starts can reuse it.
                    TermiusStorage.getInstance().setBiometricCryptoObject(null);
                    presenter.onBiometricAuthError();
                }

                // A rejected attempt changes nothing here: the stored object stays and the prompt
                // waits for a later success or error callback.
                @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
                public void onAuthenticationFailed() {
                }

                @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    TermiusStorage.getInstance().setBiometricCryptoObject(null);
                    presenter.onBiometricAuthSucceeded();
                }
            });
            // The title comes from the app name resource and the negative button from the
            // platform's cancel string, both resolved through the binding's root context.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(binding.getRoot().getContext().getString(R.string.app_name)).setNegativeButtonText(binding.getRoot().getContext().getString(android.R.string.cancel)).setAllowedAuthenticators(15).build();
            Intrinsics.checkNotNullExpressionValue(promptInfo, "Builder()\n              \u2026\n                .build()");
            // Precondition: a crypto object must be stored before showStep. The null check below
            // throws if it is missing, for example on a second showStep after an earlier prompt
            // ended and cleared it.
            BiometricPrompt.CryptoObject biometricCryptoObject = TermiusStorage.getInstance().getBiometricCryptoObject();
            Intrinsics.checkNotNull(biometricCryptoObject);
            biometricPrompt.authenticate(promptInfo, biometricCryptoObject);
        }
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void withInputField(Function1<? super TextInputEditText, Unit> function1) {
        ConnectionStepViewDelegate.DefaultImpls.withInputField(this, function1);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionStepViewDelegate
    public void setEditVisible(boolean visible) {
        ConnectionStepViewDelegate.DefaultImpls.setEditVisible(this, visible);
    }
}
