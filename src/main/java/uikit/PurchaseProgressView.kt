package uikit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A bar showing a purchase's progress from 0 to 1; the callback hears each progress it shows. */
class PurchaseProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var callback: ((Float) -> Unit)? = null

    init {
        max = STEPS
    }

    fun setCallback(callback: ((Float) -> Unit)?) {
        this.callback = callback
    }

    fun setProgress(progress: Float) {
        setProgress((progress * STEPS).toInt())
        callback?.invoke(progress)
    }

    private companion object {
        const val STEPS = 100
    }
}
