package utils

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Styles parts of a text. */
object SpannableHelper {

    /** [text] with [spans] set on the first occurrence of [target] (unchanged when it has none). */
    fun applySpans(text: CharSequence, target: String, vararg spans: Any): SpannableStringBuilder {
        val result = SpannableStringBuilder(text)
        val start = text.indexOf(target)
        if (start >= 0) spans.forEach { result.setSpan(it, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return result
    }
}
