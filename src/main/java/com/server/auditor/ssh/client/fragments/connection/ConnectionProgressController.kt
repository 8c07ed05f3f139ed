/*
 * A FrameLayout that stacks an icon over a progress wheel and fades icon changes, so callers can
 * hold work back until the fade is over. setIcon starts a delayed Fade transition whose onStart
 * and onEnd callbacks set and clear transitionRunning. onEnd also runs the actions queued by
 * runAfterTransition. When no transition is marked running, runAfterTransition posts the action to
 * the view instead. showProgress and hideProgress only toggle the wheel, which starts hidden.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.Fade
import androidx.transition.TransitionManager

/**
 * The connection dialog's header: the current step's icon with a progress wheel around it. An
 * icon change fades; actions queued with [runAfterTransition] run once it has ended.
 */
class ConnectionProgressController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val icon = ImageView(context)
    private val progress = ProgressBar(context)
    private var transitionRunning = false
    private val afterTransition = mutableListOf<() -> Unit>()

    init {
        // The wheel is added first, so the icon, added second, draws above it; both fill the
        // frame.
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progress.visibility = View.GONE
    }

    fun currentIcon(): Drawable? = icon.drawable

    fun iconFor(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    fun setIcon(drawable: Drawable?) {
        // The flag is set before the transition starts, but only once the view has been laid out.
        // Before the first layout it stays false, and queued actions are posted instead of waiting
        // for an end that may not come. Once true, it stays true until onEnd clears it.
        transitionRunning = transitionRunning || ViewCompat.isLaidOut(this)
        TransitionManager.beginDelayedTransition(this, Fade().addListener(TransitionListener(
            onStart = { transitionRunning = true },
            onEnd = {
                transitionRunning = false
                afterTransition.toList().also { afterTransition.clear() }.forEach { it() }
            }
        )))
        icon.setImageDrawable(drawable)
    }

    fun runAfterTransition(action: () -> Unit) {
        // Example: after setIcon on a laid-out view, the action waits for the fade to end. On a
        // view not yet laid out, it is posted and runs on a later pass of the main looper.
        if (transitionRunning) afterTransition += action else post(action)
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress.visibility = View.GONE
    }
}
