package com.server.auditor.ssh.client.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.InAppMessage

/**
 * Thanks the user for the written feedback of [inAppMessage]'s survey. The close button only tells
 * the listener, which dismisses the sheet.
 */
class RateUsThanksBottomSheet(
    inAppMessage: InAppMessage?,
    private val listener: Listener
) : BottomSheetDialogFragment() {

    interface Listener {
        fun onDismissClicked(dialog: RateUsThanksBottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rate_us_thanks_bottom_sheet, container, false).apply {
            requireViewById<View>(R.id.dismiss_button).setOnClickListener { listener.onDismissClicked(this@RateUsThanksBottomSheet) }
        }
}
