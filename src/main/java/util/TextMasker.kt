package util

/** Stands in for a secret that was sent: a mask of the same length. */
object TextMasker {

    @JvmStatic
    fun mask(length: Int): String = "•".repeat(length)
}
