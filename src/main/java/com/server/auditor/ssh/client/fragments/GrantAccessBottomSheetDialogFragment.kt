package com.server.auditor.ssh.client.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessage

/**
 * Asks the user to grant or decline the access that [inAppMessage] asks for. Either answer closes
 * the sheet; every way it closes is reported as dismissed.
 */
class GrantAccessBottomSheetDialogFragment(
    private val inAppMessage: InAppMessage,
    private val listener: Listener
) : BottomSheetDialogFragment() {

    interface Listener {
        fun onConfirmed(inAppMessage: InAppMessage)
        fun onDeclined(inAppMessage: InAppMessage)
        fun onDismissed(inAppMessage: InAppMessage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.grant_access_bottom_sheet, container, false).apply {
            requireViewById<TextView>(R.id.title).text = inAppMessage.title ?: getString(R.string.grant_access_title)
            requireViewById<TextView>(R.id.subtitle).text = inAppMessage.subtitle
            requireViewById<View>(R.id.confirm_button).setOnClickListener {
                listener.onConfirmed(inAppMessage)
                dismiss()
            }
            requireViewById<View>(R.id.decline_button).setOnClickListener {
                listener.onDeclined(inAppMessage)
                dismiss()
            }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // a turn takes the dialog down too, but the sheet comes back: it has not closed
        if (activity?.isChangingConfigurations != true) listener.onDismissed(inAppMessage)
    }
}
