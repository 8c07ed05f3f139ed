/*
 * Extends the drawer menu icon with a coloured notification dot whose look follows a severity
 * string. setSeverity sets the colour of both paints. For "critical" or "medium" it also runs a
 * pulse whose animators update dotRadius and the dot alpha, then invalidate the drawable. draw
 * paints a glow and the dot only for those two values.
 */
package com.server.auditor.ssh.client.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.R

internal class SeverityDotDrawable(context: Context): DrawerArrowDrawable(context) {

    /**
     * Starts at 0 and returns to 0 after each pulse, so the dot is visible only while the
     * animation runs.
     */
    private var dotRadius = 0f

    private val dotOffsetX = context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_x_offset)
    private val dotOffsetY = context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_y_offset)
    private val dotSize = context.resources.getDimensionPixelSize(R.dimen.drawer_notification_dot_size)
    private val criticalColor = ContextCompat.getColor(context, com.server.auditor.ssh.client.R.color.palette_red)
    private val mediumColor = ContextCompat.getColor(context, com.server.auditor.ssh.client.R.color.palette_green)
    private val idleColor = ContextCompat.getColor(context, android.R.color.transparent)

    private val glowPaint = Paint().apply {
        isAntiAlias = true
    }

    private val dotPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * The radius grows from 0 to four times dotSize and, with one reversed repeat, shrinks back.
     * For example, a 6px dotSize peaks at 24px.
     */
    private val radiusAnimator = ValueAnimator.ofFloat(0f, dotSize.toFloat() * 4f).apply {
        repeatMode = ValueAnimator.REVERSE
        repeatCount = 1
        addUpdateListener {
            dotRadius = it.animatedValue as Float
            invalidateSelf()
        }
    }

    private val alphaAnimator = ValueAnimator.ofInt(0, 204).apply {
        repeatMode =  ValueAnimator.REVERSE
        repeatCount = 1
        addUpdateListener {
            dotPaint.alpha = it.animatedValue as Int
            invalidateSelf()
        }
    }

    /**
     * The set's 800ms duration is applied to each animator, so each half of the pulse takes 800ms
     * and the whole pulse takes 1600ms.
     */
    private val animatorSet = AnimatorSet().apply {
        duration = 800
        interpolator = LinearInterpolator()
        playTogether(radiusAnimator, alphaAnimator)
    }


    private var severity: String = ""

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (severity == "critical" || severity == "medium") {
            drawGlow(canvas)
            drawDot(canvas)
        }
    }

    private fun applyColors() {
        val color = when (severity) {
            "critical" -> criticalColor
            "medium" -> mediumColor
            else -> idleColor
        }
        glowPaint.color = color
        // Setting the colour also resets each paint's alpha. drawGlow and the alpha animator
        // overwrite it afterwards.
        dotPaint.color = color
    }

    fun setSeverity(value: String) {
        severity = value
        applyColors()
        // The dot grows out and back once for a severity that shows it.
        if (value == "critical" || value == "medium") animatorSet.start()
        invalidateSelf()
    }


    private fun drawDot(canvas: Canvas) {
        canvas.drawCircle(dotOffsetX.toFloat(), dotOffsetY.toFloat(), dotRadius, dotPaint)
    }

    private fun drawGlow(canvas: Canvas) {
        val maxAlpha = 255f
        // The glow fades as the icon turns into an arrow. Progress 0 gives alpha 255, 0.5 gives
        // 127, and 1 hides it.
        glowPaint.alpha = (maxAlpha - maxAlpha * progress).toInt()
        canvas.drawCircle(dotOffsetX.toFloat(), dotOffsetY.toFloat(), dotSize.toFloat(), glowPaint)
    }

    companion object {}
}
