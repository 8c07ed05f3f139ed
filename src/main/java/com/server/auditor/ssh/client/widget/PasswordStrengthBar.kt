/*
 * Draws a segmented strength meter: setStrength clamps the score and asks for a redraw, and onDraw
 * paints every segment from the stored score.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Four segments, as many filled as the password's strength score (0 to 4); red when weak, amber
 * at 3, green at 4.
 */
class PasswordStrengthBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var strength = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setStrength(score: Int) {
        // Scores outside 0..4 are clamped, so -1 draws no filled segment and 7 draws all four.
        strength = score.coerceIn(0, SEGMENTS)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each gap is half the view's height; e.g. a view 100 px wide and 8 px high has 4 px gaps
        // and segments (100 - 3 * 4) / 4 = 22 px wide.
        val gap = height / 2f
        val width = (width - gap * (SEGMENTS - 1)) / SEGMENTS
        for (i in 0 until SEGMENTS) {
            paint.color = when {
                i >= strength -> Color.LTGRAY
                strength <= 2 -> Color.rgb(0xD3, 0x2F, 0x2F)
                strength == 3 -> Color.rgb(0xF5, 0x7C, 0x00)
                else -> Color.rgb(0x38, 0x8E, 0x3C)
            }
            val left = i * (width + gap)
            canvas.drawRect(left, 0f, left + width, height.toFloat(), paint)
        }
    }

    private companion object {
        const val SEGMENTS = 4
    }
}
