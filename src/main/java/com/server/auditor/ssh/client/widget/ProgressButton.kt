package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.server.auditor.ssh.client.R

/**
 * A button that shows how its action goes: ready (no icon), in progress (a spinning icon; it can't
 * be clicked meanwhile) or complete (a check icon).
 */
class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {

    fun setDefaultButtonState() = show(null, true)

    fun setIndeterminateButtonState() {
        val spec = CircularProgressIndicatorSpec(context, null)
        spec.indicatorSize = textSize.toInt()
        spec.trackThickness = spec.indicatorSize / 8
        show(IndeterminateDrawable.createCircularDrawable(context, spec), false)
    }

    fun setCompleteButtonState() = show(AppCompatResources.getDrawable(context, R.drawable.ic_progress_button_complete), true)

    private fun show(drawable: Drawable?, enabled: Boolean) {
        icon = drawable
        isEnabled = enabled
    }

    /** The three looks, as a presenter names them. */
    enum class ButtonState { Complete, Idle, Loading }
}
