package sb

/**
 * The form the cloud API takes a password in: the screens keep it as the hex digits of its UTF-8
 * bytes, and the API gets those digits as text, the same as at sign-in.
 */
class PasswordHasher {

    fun hash(encodedPassword: ByteArray): String = String(encodedPassword, Charsets.UTF_8)
}
