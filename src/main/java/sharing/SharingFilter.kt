package sharing

import android.util.LongSparseArray

/** Picks the values of a [LongSparseArray] that a predicate accepts. */
object SharingFilter {
    fun <T> filter(items: LongSparseArray<T>, predicate: (T) -> Boolean): Collection<T> =
        (0 until items.size()).map(items::valueAt).filter(predicate)
}
