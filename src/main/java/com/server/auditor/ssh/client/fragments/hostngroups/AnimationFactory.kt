/*
 * Builds the 300 ms flips for the swivel check view from one Animation subclass that scales the
 * view horizontally about its middle. In each frame, the scale falls from 1 to 0 over the first
 * half and rises back to 1 over the second. From the halfway point on, onSide receives the target
 * side, so the caller can switch faces while the view is edge-on.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * The flips of a [SwivelCheckView]: the view narrows to nothing around its middle, shows the
 * other side, and widens back.
 */
object AnimationFactory {

    private const val DURATION_MS = 300L

    fun frontToBack(halfWidth: () -> Float, onSide: (SwivelSide) -> Unit): Animation = Flip(halfWidth, onSide, SwivelSide.BACK)

    fun backToFront(halfWidth: () -> Float, onSide: (SwivelSide) -> Unit): Animation = Flip(halfWidth, onSide, SwivelSide.FRONT)

    private class Flip(
        private val halfWidth: () -> Float,
        private val onSide: (SwivelSide) -> Unit,
        private val target: SwivelSide,
    ) : Animation() {

        init {
            duration = DURATION_MS
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // This fires on every frame from the midpoint on, not just once, so onSide must
            // tolerate repeated calls.
            if (interpolatedTime >= 0.5f) onSide(target)
            // Example: at time 0.25 the scale is 0.5, at 0.5 it is 0, and at 0.75 it is 0.5 again.
            val scale = Math.abs(1f - 2f * interpolatedTime)
            // halfWidth is read on every frame, so a resized view still pivots on its current
            // middle; the y scale stays 1.
            t.matrix.setScale(scale, 1f, halfWidth(), 0f)
        }
    }
}
