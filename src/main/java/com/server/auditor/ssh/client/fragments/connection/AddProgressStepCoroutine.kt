/*
 * Picks the progress icon for each connection step and hands it to the dialog through setStepIcon.
 * Steps with their own icon get it from the progress controller's iconFor, using that step's
 * drawable. HostEditStep instead reapplies the controller's current icon. Every other step matches
 * an empty branch, so no icon is set. The function keeps no state of its own; everything is read
 * from the dialog and its binding.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.R

internal fun NewConnectionFlowDialog.ConnectionStep.addProgressStep(dialog: NewConnectionFlowDialog) {
    // Steps in empty branches make no setStepIcon call, so whatever icon was shown before stays on
    // screen.
    when (this) {
        is NewConnectionFlowDialog.ConnectionStep.WelcomeStep,
        is NewConnectionFlowDialog.ConnectionStep.LoadingStep,
        is NewConnectionFlowDialog.ConnectionStep.CompletedStep,
        is NewConnectionFlowDialog.ConnectionStep.FailedStep -> {
        }

        is NewConnectionFlowDialog.ConnectionStep.HostEditStep -> {
            // This step does not bring a new drawable, so the icon already in the controller is
            // applied again.
            dialog.setStepIcon(dialog.binding.connectionProgressController.currentIcon())
        }

        is NewConnectionFlowDialog.ConnectionStep.IdentitySelectStep,
        NewConnectionFlowDialog.ConnectionStep.NoneStep -> {
        }

        is NewConnectionFlowDialog.ConnectionStep.FingerprintStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_fingerprint)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.InteractiveInputStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_interactive)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.PasswordStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_password)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.KeyStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_key)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.KeyGenerateStep -> {
            // Key generation uses the same key drawable as KeyStep, so both steps show the same
            // icon.
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_key)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.IdentityStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_identity)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.SnippetStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(R.drawable.ic_connection_snippet_icon)
            )
        }

        is NewConnectionFlowDialog.ConnectionStep.OneTimeCodeStep,
        is NewConnectionFlowDialog.ConnectionStep.PassphraseStep,
        is NewConnectionFlowDialog.ConnectionStep.PortNumberStep,
        is NewConnectionFlowDialog.ConnectionStep.PortStep,
        is NewConnectionFlowDialog.ConnectionStep.ProtocolStep,
        is NewConnectionFlowDialog.ConnectionStep.SnippetErrorStep,
        is NewConnectionFlowDialog.ConnectionStep.UsernameStep -> {
        }

        // Matched by equality rather than "is", as for NoneStep. The fully qualified R names the
        // same class that the file imports.
        NewConnectionFlowDialog.ConnectionStep.BiometricStep -> {
            dialog.setStepIcon(
                dialog.binding.connectionProgressController.iconFor(com.server.auditor.ssh.client.R.drawable.ic_approve_biometric)
            )
        }
    }
}
