package utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan

object SpannableUtils {

    /** [builder] with [clickableSpan] and [styleSpan] on the first occurrence of [target] (unchanged when it has none). */
    fun addClickableSpan(builder: SpannableStringBuilder, target: String, clickableSpan: ClickableSpan, styleSpan: StyleSpan): CharSequence {
        val start = builder.indexOf(target)
        if (start >= 0) {
            builder.setSpan(clickableSpan, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(styleSpan, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** [builder] with [span] on the first occurrence of [target] (unchanged when it has none). */
    fun applySpan(builder: SpannableStringBuilder, target: String, span: Any): CharSequence {
        val start = builder.indexOf(target)
        if (start >= 0) builder.setSpan(span, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
