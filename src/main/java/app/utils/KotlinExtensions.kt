/*
 * Extension helpers for Android code: a retrying suspend wrapper, theme and resource lookups, text
 * measuring, date formatting, enum serialized-name lookup, and ViewPager2 setup and animated
 * paging. The functions are independent, except that getThemeColor builds on
 * resolveThemeAttribute, and smoothScrollToPage drives the pager's fake-drag API from a
 * ValueAnimator.
 */
package app.utils

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.color.MaterialColors
import com.server.auditor.ssh.client.widget.SpacingItemDecoration
import java.lang.reflect.Field
import java.util.Date
import kotlinx.coroutines.delay
import logging.Logger
import transformer.PageOffsetTransformer
import com.google.gson.annotations.SerializedName

// Waits before every guarded attempt and grows the delay by [factor];
// the final attempt runs without a delay and its failure is not caught.
suspend fun <T> exponentialRetry(
    times: Int,
    initialDelayMillis: Long,
    factor: Int,
    block: suspend () -> T
): T {
    // With times = 3, initialDelayMillis = 100 and factor = 2, the guarded attempts wait 100 and
    // then 200 ms before the final call; a times of 1 or less still makes two calls.
    var currentDelay = initialDelayMillis
    var attempt = 1
    do {
        try {
            delay(currentDelay)
            return block()
        } catch (e: Throwable) {
            Logger.recordException(e)
        }
        currentDelay *= factor
        attempt++
    } while (attempt < times)
    return block()
}

fun Resources.readFloatResource(id: Int): Float {
    // References are resolved first, and the raw data is read as a float, so the resource should
    // hold a float value.
    return TypedValue()
        .apply { getValue(id, this, true) }
        .float
}

@ColorInt
fun Context.getMaterialColorAttr(@AttrRes colorAttr: Int): Int {
    return try {
        MaterialColors.getColor(
            this,
            colorAttr,
            "View"
        )
    } catch (iae: IllegalArgumentException) {
        // The exception is logged and rethrown, so callers still receive it.
        Logger.log("Exception during get the Material Color from theme attributes: ${iae.message}")
        throw iae
    }
}

fun <E : Enum<E>> Enum<E>.getEnumValueName(): String {
    // Reflection finds the public static field that backs this constant by its name, then reads
    // that field's SerializedName value.
    val field: Field = javaClass.getField(name)
    val annotation: SerializedName? = field.getAnnotation(SerializedName::class.java)
    // A constant without a SerializedName annotation throws NullPointerException here.
    return annotation?.value!!
}

fun Date.formatServerDateTime(): String {
    val serverPattern = "yyyy-MM-dd'T'HH:mm:ss"
    val serverFormat = DateUtils.getSimpleDateFormat(serverPattern)
    return serverFormat.format(this)
}

fun Paint.getTextHeight(): Int {
    val textBounds = Rect()
    // This measures the bounds of a single lowercase x with the paint's current settings, not the
    // full line height.
    getTextBounds("x", 0, 1, textBounds)

    return textBounds.height()
}

@ColorInt
fun Context.getThemeColor(@AttrRes attrRes: Int): Int {
    val typedValue = resolveThemeAttribute(attrRes)

    // A nonzero resourceId means the attribute points at a color resource; otherwise data holds
    // the color itself. An attribute that does not resolve leaves both at 0, so the result is 0.
    return if (typedValue.resourceId != 0) ContextCompat.getColor(
        this,
        typedValue.resourceId
    ) else typedValue.data
}

fun Context.resolveThemeAttribute(attrRes: Int): TypedValue {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)

    return typedValue
}

fun ViewPager2.smoothScrollToPage(
    page: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pageSize: Int = width - (paddingLeft + paddingRight),
) {
    // With pageSize 1000, moving from page 1 to page 3 animates from 0 to 2000; a lower target
    // gives a negative distance.
    val pxToDrag: Int = pageSize * (page - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        // Only the change since the last frame is dragged, so the drags add up to pxToDrag. The
        // sign is flipped because fake-drag offsets follow finger movement.
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            beginFakeDrag()
        }

        override fun onAnimationEnd(animator: Animator) {
            // Android also calls onAnimationEnd after a cancel, so the fake drag ends in both
            // cases.
            endFakeDrag()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}

fun ViewPager2.configurePager(
    @DimenRes horizontalPadding: Int,
    @DimenRes pageMargin: Int,
) {
    // Keeps the neighbouring pages laid out so the transformer can offset them into view.
    offscreenPageLimit = 1
    val pageTransformer =
        PageOffsetTransformer(resources.getDimension(horizontalPadding) + resources.getDimension(pageMargin))
    setPageTransformer(pageTransformer)
    addItemDecoration(SpacingItemDecoration(context, pageMargin))
}

fun <T> T.identity(): T = this
